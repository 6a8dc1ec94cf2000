/*
 * An in-game editor that draws a live preview of the navigation HUD over the world. It lets the
 * player tune scale, opacity, compact mode and corner, or right-drag the preview to a free
 * position. Every edit writes straight into the shared settings object, and markDirty stamps the
 * time. persist saves only when something is dirty: on a button press, on mouse release, on close
 * or removal, or from tick once 200 ms pass with no drag in progress. bounds is refreshed from the
 * preview on each render, and the mouse handlers rely on it to hit-test and to turn a drag into
 * fractions.
 */
package it.mek.mapanchor.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

final class HudEditorScreen extends Screen {
	/**
	 * Fits the title, the help line and three 20 px widget rows that start 30 px down (30 + 46 +
	 * 20 = 96) with 6 px to spare.
	 */
	private static final int PANEL_HEIGHT = 102;

	private final MapAnchorSettings settings;
	private final Screen parent;
	private final NavigationHud preview;
	/**
	 * Screen rectangle of the preview from the last render; it stays null until the first draw,
	 * and dragging cannot start while it is null.
	 */
	private NavigationHud.Bounds bounds;
	private Button positionButton;
	private boolean dragging;
	/**
	 * init reads this but never resets it, so the chosen dock survives rebuildWidgets.
	 */
	private boolean dockTop;
	private boolean dirty;
	private boolean saveFailed;
	/**
	 * System.nanoTime of the latest edit, used by tick to delay saving.
	 */
	private long lastChange;
	/**
	 * Cursor offset from the preview's top-left corner at grab time, so the HUD keeps its place
	 * under the cursor instead of jumping to it.
	 */
	private double grabX;
	private double grabY;
	private int panelX;
	private int panelY;
	private int panelWidth;

	HudEditorScreen(MapAnchorSettings settings, Screen parent) {
		super(Component.translatable("mapanchor.editor.title"));
		this.settings = settings;
		this.parent = parent;
		this.preview = new NavigationHud(MapAnchorClient.navigation(), settings);
	}

	@Override
	protected void init() {
		// init runs again on resize and rebuild, so any drag in progress is dropped here.
		dragging = false;
		setDragging(false);
		// Example: a 1000 px wide screen gives panelWidth 314 and panelX 343; a 200 px screen
		// gives 188 and 6.
		panelWidth = Math.min(314, width - 12);
		panelX = (width - panelWidth) / 2;
		// Docked at the bottom on a 480 px screen: 480 - 102 - 6 = 372; the max keeps the panel at
		// least 6 px from the top on short screens.
		panelY = dockTop ? 6 : Math.max(6, height - PANEL_HEIGHT - 6);
		// Two columns with an 8 px gap, e.g. 314 gives 147 px each.
		int halfWidth = (panelWidth - 20) / 2;
		int left = panelX + 6;
		int row = panelY + 30;
		// The 0.5 to 1.5 range matches the clamp in sanitize, and the label shows a percentage
		// (0.75 shows 75). Slider edits only mark dirty; the save comes from mouseReleased or
		// tick.
		addRenderableWidget(new SettingsSlider(left, row, halfWidth, settings.scale, 0.5D, 1.5D, 0.0D,
				value -> settings.scale = (float) value,
				value -> Component.translatable("mapanchor.settings.scale", Math.round(value * 100D)), this::markDirty,
				"mapanchor.settings.scale.help"));
		addRenderableWidget(new SettingsSlider(left + halfWidth + 8, row, halfWidth, settings.opacity, 0.0D, 1.0D, 0.0D,
				value -> settings.opacity = (float) value,
				value -> Component.translatable("mapanchor.settings.opacity", Math.round(value * 100D)), this::markDirty,
				"mapanchor.settings.opacity.help"));
		// Toggles save at once rather than waiting for tick.
		addRenderableWidget(Button.builder(SettingsScreen.toggleLabel("compact", settings.compact), button -> {
			settings.compact = !settings.compact;
			button.setMessage(SettingsScreen.toggleLabel("compact", settings.compact));
			markDirty();
			persist();
		}).bounds(left, row + 23, halfWidth, 20)
				.tooltip(Tooltip.create(Component.translatable("mapanchor.settings.compact.help"))).build());
		positionButton = addRenderableWidget(Button.builder(positionLabel(), button -> {
			MapAnchorSettings.Position[] positions = MapAnchorSettings.Position.values();
			// A custom position restarts the cycle at TOP_LEFT. Otherwise the next corner is
			// chosen, and BOTTOM_RIGHT wraps to TOP_LEFT.
			settings.position = settings.customPosition ? MapAnchorSettings.Position.TOP_LEFT
					: positions[(settings.position.ordinal() + 1) % positions.length];
			settings.customPosition = false;
			button.setMessage(positionLabel());
			markDirty();
			persist();
		}).bounds(left + halfWidth + 8, row + 23, halfWidth, 20)
				.tooltip(Tooltip.create(Component.translatable("mapanchor.editor.position_help"))).build());
		// Three buttons with 4 px gaps, e.g. 314 gives 98 px each, at offsets 0, 102 and 204.
		int thirdWidth = (panelWidth - 20) / 3;
		addRenderableWidget(Button.builder(Component.translatable("mapanchor.editor.reset"), button -> {
			settings.resetHud();
			markDirty();
			persist();
			// Rebuilding makes the sliders and labels show the reset values.
			rebuildWidgets();
		}).bounds(left, row + 46, thirdWidth, 20)
				.tooltip(Tooltip.create(Component.translatable("mapanchor.editor.reset_help"))).build());
		addRenderableWidget(Button.builder(Component.translatable(
				dockTop ? "mapanchor.editor.controls_down" : "mapanchor.editor.controls_up"), button -> {
			dockTop = !dockTop;
			rebuildWidgets();
		}).bounds(left + thirdWidth + 4, row + 46, thirdWidth, 20)
				.tooltip(Tooltip.create(Component.translatable("mapanchor.editor.controls_help"))).build());
		addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
				.bounds(left + 2 * (thirdWidth + 4), row + 46, thirdWidth, 20).build());
	}

	private Component positionLabel() {
		return Component.translatable("mapanchor.settings.position", Component.translatable(
				settings.customPosition ? "mapanchor.position.custom" : settings.position.key()));
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// Without a world the normal background is used; in a world only a faint tint is drawn, so
		// the game stays visible behind the preview.
		if (minecraft.level == null) super.extractBackground(graphics, mouseX, mouseY, partialTick);
		else graphics.fill(0, 0, width, height, 0x24000000);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// The preview is drawn first so the panel and widgets cover it, and its returned rectangle
		// feeds the mouse handlers.
		bounds = preview.drawPreview(graphics);
		graphics.fill(panelX - 1, panelY - 1, panelX + panelWidth + 1, panelY + PANEL_HEIGHT + 1, 0xDD0C1013);
		graphics.outline(panelX - 1, panelY - 1, panelWidth + 2, PANEL_HEIGHT + 2, 0xFFE4CB87);
		graphics.centeredText(font, title, width / 2, panelY + 5, 0xFFE4CB87);
		// After a failed save, the help line turns into a red warning until a later save succeeds.
		graphics.centeredText(font, Component.translatable(saveFailed
				? "mapanchor.settings.save_failed" : "mapanchor.editor.drag_help"), width / 2, panelY + 17,
				saveFailed ? 0xFFFF7777 : 0xFFCCCCCC);
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
		// Clicks inside the panel always go to the widgets, even where the preview lies under it.
		boolean inPanel = event.x() >= panelX && event.x() <= panelX + panelWidth
				&& event.y() >= panelY && event.y() <= panelY + PANEL_HEIGHT;
		if (!inPanel && event.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT && bounds != null && bounds.contains(event.x(), event.y())) {
			dragging = true;
			setDragging(true);
			grabX = event.x() - bounds.x();
			grabY = event.y() - bounds.y();
			clearFocus();
			return true;
		}
		return super.mouseClicked(event, isDoubleClick);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
		if (dragging && bounds != null) {
			// The margin grows with the HUD scale, and 58 px at the bottom stay reserved. Example:
			// width 800, preview width 200, scale 1 gives a margin of 6 and a range of 588; cursor
			// x 300 with grabX 50 gives (300 - 50 - 6) / 588 ≈ 0.415.
			float margin = 6.0f * settings.scale;
			float minimumHeight = 58.0f;
			float horizontalRange = Math.max(0.0f, width - bounds.width() - margin * 2.0f);
			float verticalRange = Math.max(0.0f, height - bounds.height() - margin - minimumHeight);
			settings.customPosition = true;
			// A zero range (the preview fills the screen) pins the value to 0 instead of dividing
			// by zero.
			settings.hudX = horizontalRange == 0.0f ? 0.0f
					: (float) Math.clamp((event.x() - grabX - margin) / horizontalRange, 0.0d, 1.0d);
			settings.hudY = verticalRange == 0.0f ? 0.0f
					: (float) Math.clamp((event.y() - grabY - margin) / verticalRange, 0.0d, 1.0d);
			positionButton.setMessage(positionLabel());
			// Nothing is saved mid-drag: tick skips while dragging, and the release persists.
			markDirty();
			return true;
		}
		return super.mouseDragged(event, deltaX, deltaY);
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		// Only a right-button release ends a HUD drag.
		if (dragging && event.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
			dragging = false;
			setDragging(false);
			persist();
			return true;
		}
		// Other releases, such as the end of a slider drag, also flush pending edits.
		boolean handled = super.mouseReleased(event);
		persist();
		return handled;
	}

	private void markDirty() {
		dirty = true;
		lastChange = System.nanoTime();
	}

	private void persist() {
		// dirty is cleared even when the save fails, so a failed save is not retried until the
		// next edit.
		if (!dirty) return;
		saveFailed = !settings.save();
		dirty = false;
	}

	@Override
	public void tick() {
		// 200_000_000 ns is 200 ms of quiet after the last change.
		if (dirty && !dragging && System.nanoTime() - lastChange >= 200_000_000L) persist();
	}

	@Override
	public void onClose() {
		dragging = false;
		setDragging(false);
		persist();
		minecraft.gui.setScreen(parent);
	}

	@Override
	public void removed() {
		dragging = false;
		setDragging(false);
		persist();
		super.removed();
	}

	@Override
	public boolean isPauseScreen() {
		// The game does not pause while the editor is open.
		return false;
	}
}
