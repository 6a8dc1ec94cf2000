/*
 * Screen that edits MapAnchorSettings with six on/off buttons, an arrival-radius slider, a button
 * that opens the HUD editor, and Done. Toggles save at once. The slider only marks the settings
 * dirty, and tick saves once 200 ms pass with no further change, so a drag does not write on every
 * step. persistIfDirty is the single save path and also runs before opening the editor, on close,
 * and on removal. Its result sets saveFailed, which shows a red notice until a later save
 * succeeds.
 */
package it.mek.mapanchor.client;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class SettingsScreen extends Screen {
    private final MapAnchorSettings settings;
    private final Screen parent;
    private boolean saveFailed;
    private boolean dirty;
    private long lastChange;
    private int panelWidth;

    SettingsScreen(final MapAnchorSettings settings, final Screen parent) {
        super(Component.translatable("mapanchor.settings.title"));
        this.settings = settings;
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The panel is at most 300 wide, with a 12-unit margin on each side, split into two
        // columns with an 8-unit gap; width 250 gives a 226 panel and 109-wide columns.
        this.panelWidth = Math.min(300, this.width - 24);
        final int left = (this.width - this.panelWidth) / 2;
        final int column = (this.panelWidth - 8) / 2;
        final int top = 40;
        this.toggle(left, top, column, "distance", () -> this.settings.distance,
                value -> this.settings.distance = value);
        this.toggle(left + column + 8, top, column, "direction", () -> this.settings.direction,
                value -> this.settings.direction = value);
        this.toggle(left, top + 24, column, "notifications", () -> this.settings.notifications,
                value -> this.settings.notifications = value);
        this.toggle(left + column + 8, top + 24, column, "sound", () -> this.settings.sound,
                value -> this.settings.sound = value);
        this.toggle(left, top + 48, column, "remember", () -> this.settings.rememberDestination,
                value -> this.settings.rememberDestination = value);
        this.toggle(left + column + 8, top + 48, column, "arrival",
                () -> this.settings.arrivalNotifications,
                value -> this.settings.arrivalNotifications = value);
        // Arrival radius runs from 2 to 64 in steps of 2; the callback only marks dirty, so saving
        // waits for tick.
        this.addRenderableWidget(new SettingsSlider(
                left, top + 72, this.panelWidth,
                this.settings.arrivalRadius, 2.0, 64.0, 2.0,
                value -> this.settings.arrivalRadius = value,
                value -> Component.translatable(
                        "mapanchor.settings.arrival_radius", Math.round(value)
                ),
                this::markDirty,
                "mapanchor.settings.arrival_radius.help"
        ));
        this.addRenderableWidget(Button.builder(Component.translatable("mapanchor.settings.edit_hud"), button -> {
            // Pending slider changes are written before the editor screen replaces this one.
            this.persistIfDirty();
            this.minecraft.gui.setScreen(new HudEditorScreen(this.settings, this));
        }).bounds(left, top + 99, this.panelWidth, 20)
                .tooltip(Tooltip.create(Component.translatable("mapanchor.settings.edit_hud.help")))
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
                .bounds(this.width / 2 - 70, this.height - 28, 140, 20).build());
    }

    private void toggle(
            final int x, final int y, final int width, final String name,
            final BooleanSupplier getter, final Consumer<Boolean> setter
    ) {
        this.addRenderableWidget(Button.builder(toggleLabel(name, getter.getAsBoolean()), button -> {
            // Flips the value through the setter, then relabels by reading it back through the
            // getter.
            setter.accept(!getter.getAsBoolean());
            button.setMessage(toggleLabel(name, getter.getAsBoolean()));
            this.markDirty();
            // Toggles go through markDirty so they take the same path as the slider, then save at
            // once and clear the flag.
            this.persistIfDirty();
        }).bounds(x, y, width, 20)
                .tooltip(Tooltip.create(Component.translatable("mapanchor.settings." + name + ".help")))
                .build());
    }

    /**
     * Shared label builder: the setting's name with an on or off value, resolved through
     * translation keys.
     */
    static Component toggleLabel(final String name, final boolean value) {
        return Component.translatable("mapanchor.settings.value",
                Component.translatable("mapanchor.settings." + name),
                Component.translatable(value ? "options.on" : "options.off"));
    }

    private void markDirty() {
        this.dirty = true;
        this.lastChange = System.nanoTime();
    }

    private void persistIfDirty() {
        if (!this.dirty) return;
        // save reports success; dirty is cleared either way, so a failed write is tried again only
        // after another change or a later save call with new edits.
        this.saveFailed = !this.settings.save();
        this.dirty = false;
    }

    @Override
    public void tick() {
        // Debounce: 200_000_000 ns is 200 ms since the last slider change.
        if (this.dirty && System.nanoTime() - this.lastChange >= 200_000_000L) {
            this.persistIfDirty();
        }
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title, this.width / 2, 15, 0xFFFFFFFF);
        // The help text starts at y 167, below the last control, which ends at top+99+20=159.
        graphics.textWithWordWrap(this.font, Component.translatable("mapanchor.settings.navigation_help"),
                (this.width - this.panelWidth) / 2, 167, this.panelWidth, 0xFFCCCCCC);
        if (this.saveFailed) {
            graphics.centeredText(this.font, Component.translatable("mapanchor.settings.save_failed"),
                    this.width / 2, this.height - 41, 0xFFFF7777);
        }
    }

    @Override
    public void onClose() {
        // Saves before returning, so the parent sees the stored settings.
        this.persistIfDirty();
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public void removed() {
        // Also saves when the screen is removed without going through onClose.
        this.persistIfDirty();
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
