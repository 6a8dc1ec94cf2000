// Stand-in for Minecraft, not the game's code: a screen with widgets that answer the mouse.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /** Sets the screen up at the given size; called when it is opened. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        children.clear();
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) {
        children.remove(widget);
    }

    /** Host side: the widgets, in the order they were added. */
    public List<AbstractWidget> children() {
        return List.copyOf(children);
    }

    /** Dragging is not tracked here: each mouse event goes to the widget under it. */
    public void setDragging(boolean dragging) {
    }

    /** Focus is not tracked here either. */
    public void clearFocus() {
    }

    public void tick() {
    }

    /** Draws the background, then each widget's message at its place. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        extractBackground(graphics, mouseX, mouseY, delta);
        for (AbstractWidget widget : children()) {
            graphics.text(font, widget.getMessage(), widget.getX(), widget.getY(), widget.active ? 0xFFFFFFFF : 0xFFA0A0A0);
        }
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : children()) {
            if (widget.mouseClicked(event, doubleClick)) return true;
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        AbstractWidget widget = widgetAt(event);
        return widget != null && widget.mouseDragged(event, deltaX, deltaY);
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        AbstractWidget widget = widgetAt(event);
        return widget != null && widget.mouseReleased(event);
    }

    private AbstractWidget widgetAt(MouseButtonEvent event) {
        return children.stream().filter(widget -> widget.isMouseOver(event.x(), event.y())).findFirst().orElse(null);
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    /** Host side: a left click and release at the middle of the first widget whose text holds the label. */
    public boolean click(String label) {
        for (AbstractWidget widget : children()) {
            if (widget.getMessage().getString().contains(label)) {
                var event = new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0D,
                        widget.getY() + widget.getHeight() / 2.0D, 0);
                boolean clicked = mouseClicked(event, false);
                mouseReleased(event);
                return clicked;
            }
        }
        throw new IllegalArgumentException("No widget shows " + label);
    }

    /** Host side: types the text at the end of the first text field. */
    public void type(String text) {
        for (AbstractWidget widget : children()) {
            if (widget instanceof EditBox box) {
                box.setValue(box.getValue() + text);
                return;
            }
        }
        throw new IllegalStateException("No text field on " + title.getString());
    }
}
