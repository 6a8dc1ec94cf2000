// Stand-in for Minecraft, not the game's code: a slider whose value, 0 to 1, follows the mouse across it.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    protected void onClick(MouseButtonEvent event) {
        setValueFromMouse(event.x());
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (!active) return false;
        setValueFromMouse(event.x());
        return true;
    }

    private void setValueFromMouse(double mouseX) {
        // Spans the full width, while the game's slider leaves a 4-pixel inset at each end.
        value = Math.clamp((mouseX - getX()) / getWidth(), 0.0D, 1.0D);
        applyValue();
        updateMessage();
    }
}
