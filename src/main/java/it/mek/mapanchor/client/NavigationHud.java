/*
 * Draws a navigation box on the HUD with the active destination or re-entry guidance, distance,
 * trend, compass direction and an optional rotating arrow, and draws the same box as an editor
 * preview. Each frame, extractRenderState or drawPreview calls content, which turns a
 * ClientNavigation snapshot and the settings into text lines plus arrow data. It then calls draw,
 * which wraps the lines, sizes and places the box under a scale matrix, and paints it. The arrow
 * angle is eased by smoothBearing through fields shared by live and preview drawing, and a change
 * of target identity resets the easing. drawPreview returns the box's Bounds so a caller can
 * hit-test it.
 */
package it.mek.mapanchor.client;

import it.mek.mapanchor.navigation.NavigationSession;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

final class NavigationHud implements HudElement {
    /**
     * Eight 45-degree sectors, clockwise from straight ahead; addNavigationLines indexes this
     * array by sector number, so the order must match that arithmetic.
     */
    private static final String[] DIRECTIONS = {"front", "front_right", "right", "back_right", "back", "back_left", "left", "front_left"};
    private final ClientNavigation navigation;
    private final MapAnchorSettings settings;
    /**
     * nanoTime of the last smoothBearing call; zero means no frame yet, which forces a snap.
     */
    private long lastFrame;
    private double displayedBearing;
    /**
     * Identity of what the arrow last pointed at; when it changes, the bearing snaps instead of
     * easing.
     */
    private Object lastTarget;

    NavigationHud(final ClientNavigation navigation, final MapAnchorSettings settings) {
        this.navigation = navigation;
        this.settings = settings;
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final DeltaTracker delta) {
        final var client = Minecraft.getInstance();
        // The live box is skipped while any screen is open, while the HUD is hidden, with no
        // player, or with no active navigation.
        if (client.player == null || client.gui.hud.isHidden() || client.gui.screen() != null
                || this.navigation == null || this.navigation.activeId() == null) {
            return;
        }
        final var content = this.content(client, false);
        // Content can come back empty, for example when distance and direction are both off and no
        // banner is due; nothing is drawn then.
        if (!content.lines().isEmpty()) {
            this.draw(graphics, client, content, false);
        }
    }

    /**
     * Preview content always has at least one line, so the editor box is never empty.
     */
    Bounds drawPreview(final GuiGraphicsExtractor graphics) {
        final var client = Minecraft.getInstance();
        return this.draw(graphics, client, this.content(client, true), true);
    }

    private Bounds draw(
            final GuiGraphicsExtractor graphics,
            final Minecraft client,
            final Content content,
            final boolean editor
    ) {
        final float scale = this.settings.scale;
        // Layout works in scaled units, so the canvas is the GUI size divided by scale; a 480-wide
        // GUI at scale 1.5 gives a 320-wide canvas.
        final int canvasWidth = (int) (graphics.guiWidth() / scale);
        final int canvasHeight = (int) (graphics.guiHeight() / scale);
        final int arrowSpace = content.arrow() ? 23 : 0;
        // Wrap width leaves 24 units of margin and the arrow column, clamped to 30..340; a 320
        // canvas with the arrow gives 320-24-23=273.
        final int maxWidth = Math.max(30, Math.min(340, canvasWidth - 24 - arrowSpace));
        final var wrapped = new ArrayList<FormattedCharSequence>();
        for (final Component line : content.lines()) {
            wrapped.addAll(client.font.split(line, maxWidth));
        }
        // Widest wrapped line plus 5 units of padding on each side plus the arrow column; with no
        // lines only the padding remains.
        final int boxWidth = wrapped.stream().mapToInt(client.font::width).max().orElse(0) + 10 + arrowSpace;
        // Lines are 11 units apart with 8 units of padding; with the arrow the box is at least 28
        // tall, so one line (19) is raised to 28.
        final int boxHeight = Math.max(content.arrow() ? 28 : 0, wrapped.size() * 11 + 8);
        final int horizontalTravel = Math.max(0, canvasWidth - boxWidth - 12);
        // Travel is the room left after margins; the bottom also keeps ceil(58/scale) scaled units
        // free. A box larger than the canvas clamps to 0 and stays pinned at the 6-unit margin.
        final int verticalTravel = Math.max(
                0, canvasHeight - boxHeight - 6 - (int) Math.ceil(58.0F / scale)
        );
        final boolean right = this.settings.position == MapAnchorSettings.Position.TOP_RIGHT
                || this.settings.position == MapAnchorSettings.Position.BOTTOM_RIGHT;
        final boolean bottom = this.settings.position == MapAnchorSettings.Position.BOTTOM_LEFT
                || this.settings.position == MapAnchorSettings.Position.BOTTOM_RIGHT;
        // Custom placement treats hudX and hudY as fractions of the travel; otherwise the corner
        // preset picks 0 or 1. Travel 200 with hudX 0.25 gives x = 6+50 = 56.
        int x = 6 + Math.round(horizontalTravel
                * (this.settings.customPosition ? this.settings.hudX : right ? 1.0F : 0.0F));
        int y = 6 + Math.round(verticalTravel
                * (this.settings.customPosition ? this.settings.hudY : bottom ? 1.0F : 0.0F));
        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);
        // Opacity becomes the alpha byte over a dark RGB; opacity 0.5 gives round(127.5)=128.
        final int background = Math.round(this.settings.opacity * 255.0F) << 24 | 0x0C1013;
        graphics.fill(x, y, x + boxWidth, y + boxHeight, background);
        // A 2-unit accent strip on the left edge.
        graphics.fill(x, y, x + 2, y + boxHeight, 0xFFE4CB87);
        if (content.arrow()) {
            // The arrow is centred in the 23-unit arrow column, halfway down the box.
            drawArrow(graphics, x + 14, y + boxHeight / 2.0F,
                    this.smoothBearing(content.bearing(), content.target()), 0xFFE4CB87);
        }
        for (int i = 0; i < wrapped.size(); i++) {
            // Text starts 5 units in, after the arrow column when there is one.
            graphics.text(client.font, wrapped.get(i), x + 5 + arrowSpace, y + 5 + i * 11, 0xFFF5F3EA, true);
        }
        if (editor) {
            graphics.outline(x - 1, y - 1, boxWidth + 2, boxHeight + 2, 0xFFE4CB87);
        }
        graphics.pose().popMatrix();
        // Converted back to unscaled GUI coordinates so callers can compare it with unscaled
        // positions.
        return new Bounds(x * scale, y * scale, boxWidth * scale, boxHeight * scale);
    }

    // Eases the shown bearing toward the target; snaps on the first frame, after a long pause or on a new target.
    private double smoothBearing(final double target, final Object targetIdentity) {
        final long now = System.nanoTime();
        if (this.lastFrame == 0L || now - this.lastFrame > 1_000_000_000L
                || !Objects.equals(targetIdentity, this.lastTarget)
        ) {
            this.displayedBearing = target;
        } else {
            // Elapsed seconds are capped at 0.1, so a slow frame moves at most 1-exp(-1.4), about
            // 75% of the remaining gap; at 60 fps each frame closes about 21%.
            final double delta = Math.clamp((now - this.lastFrame) / 1_000_000_000.0, 0.0, 0.1);
            // IEEEremainder wraps the gap into -180..180 so the arrow turns the short way: target
            // 350 from 10 gives -20, not 340.
            final double difference = Math.IEEEremainder(target - this.displayedBearing, 360.0);
            // The result is wrapped again so the stored bearing stays within -180..180.
            this.displayedBearing = Math.IEEEremainder(
                    this.displayedBearing + difference * (1.0 - Math.exp(-14.0 * delta)),
                    360.0
            );
        }
        this.lastFrame = now;
        this.lastTarget = targetIdentity;
        return this.displayedBearing;
    }

    private static void drawArrow(
            final GuiGraphicsExtractor graphics,
            final float x,
            final float y,
            final double degrees,
            final int color
    ) {
        graphics.pose().pushMatrix();
        // Rotates about the arrow centre; at 0 degrees the shaft runs from -7 (tip, up) to 8.
        graphics.pose().translate(x, y);
        graphics.pose().rotate((float) Math.toRadians(degrees));
        graphics.fill(-1, -7, 1, 8, color);
        // Moves to the tip and draws two 8-unit strokes at plus and minus 45 degrees as the head;
        // the inner push and pop undo the first stroke's turn before the second.
        graphics.pose().translate(0.0F, -7.0F);
        graphics.pose().pushMatrix();
        graphics.pose().rotate((float) (Math.PI / 4));
        graphics.fill(-1, 0, 1, 8, color);
        graphics.pose().popMatrix();
        graphics.pose().rotate((float) (-Math.PI / 4));
        graphics.fill(-1, 0, 1, 8, color);
        graphics.pose().popMatrix();
    }

    private Content content(final Minecraft client, final boolean preview) {
        final var lines = new ArrayList<Component>();
        final var snapshot = this.navigation == null ? null : this.navigation.snapshot();
        // A preview uses sample content when there is no live navigation, or when re-entry mode is
        // inside the map with no re-entry banner due, so there is nothing real to show.
        if (preview && (this.navigation == null || this.navigation.activeId() == null || snapshot == null
                || snapshot.mode() == NavigationSession.Mode.REENTRY
                && !snapshot.outsideMap() && !this.navigation.showReentry())
        ) {
            final var target = Component.translatable("mapanchor.preview.destination");
            // Sample values: 128 blocks, stable trend, bearing 35, which lands in sector
            // floor(57.5/45)=1, front_right.
            this.addNavigationLines(lines, client, true, target, 128.0, "stable", 35.0);
            if (lines.isEmpty()) {
                lines.add(Component.translatable("mapanchor.preview.hidden"));
            }
            // The sample arrow follows the direction setting; the "preview" identity differs from
            // live identities, so switching between them snaps the arrow.
            return new Content(lines, this.settings.direction, 35.0, "preview");
        }
        if (this.navigation == null) {
            return new Content(List.of(Component.translatable("mapanchor.preview.hidden")), false, 0.0, "preview");
        }
        if (this.navigation.hasTwoMaps()) {
            lines.add(this.navigation.activeMapLabel());
        }
        // Unavailable and other-dimension states end early with no arrow and a null identity.
        if (snapshot == null || snapshot.mode() == NavigationSession.Mode.UNAVAILABLE) {
            lines.add(Component.translatable("mapanchor.unavailable"));
            return new Content(lines, false, 0.0, null);
        }
        if (snapshot.mode() == NavigationSession.Mode.OTHER_DIMENSION) {
            lines.add(Component.translatable("mapanchor.other_dimension"));
            return new Content(lines, false, 0.0, null);
        }
        // A removed destination only adds a notice; the guidance lines still follow.
        if (snapshot.destinationUnavailable()) {
            lines.add(Component.translatable("mapanchor.destination_removed"));
        }
        final boolean destination = snapshot.mode() == NavigationSession.Mode.DESTINATION;
        // Guidance is shown when heading to a destination, or in re-entry when the player is
        // outside the map.
        final boolean navigating = destination || snapshot.outsideMap();
        Component name = Component.empty();
        if (destination) {
            final var rawName = snapshot.destination().name();
            // Long names are cut by pixel width (100 compact, 180 full); a blank name uses the
            // unnamed label.
            name = rawName.isBlank() ? Component.translatable("mapanchor.banner.unnamed")
                    : Component.literal(client.font.plainSubstrByWidth(
                            rawName,
                            this.settings.compact ? 100 : 180
                    ));
        }
        if (navigating) {
            this.addNavigationLines(
                    lines, client, destination, name, snapshot.distance(),
                    snapshot.approach().name().toLowerCase(Locale.ROOT),
                    snapshot.relativeBearingDegrees()
            );
        }
        // The re-entry and arrival banners come after the guidance lines.
        if (this.navigation.showReentry()) {
            lines.add(Component.translatable("mapanchor.reentered"));
        }
        if (this.navigation.showArrival()) {
            lines.add(Component.translatable("mapanchor.arrival", this.navigation.arrivalBannerName()));
        }
        if (preview && lines.isEmpty()) {
            lines.add(Component.translatable("mapanchor.preview.hidden"));
        }
        // A destination's identity pairs the active id with the destination id, so picking another
        // destination snaps the arrow; re-entry uses the active id alone.
        final Object targetIdentity = destination
                ? List.of(this.navigation.activeId(), snapshot.destination().id())
                : this.navigation.activeId();
        return new Content(
                lines,
                navigating && this.settings.direction && snapshot.distance() > 0.5,
                snapshot.relativeBearingDegrees(),
                targetIdentity
        );
    }

    private void addNavigationLines(
            final List<Component> lines,
            final Minecraft client,
            final boolean destination,
            final Component name,
            final double distanceValue,
            final String trendName,
            final double bearing
    ) {
        // With both distance and direction off, nothing is added; a preview then falls back to the
        // hidden line.
        if (!this.settings.distance && !this.settings.direction) {
            return;
        }
        final var distance = Component.translatable(
                "mapanchor.blocks", formatDistance(distanceValue, client.options.languageCode)
        );
        final var trend = Component.translatable("mapanchor.trend." + trendName);
        // The +22.5 offset centres each sector on its direction, and floorMod folds negative and
        // large bearings back into 0..7: -30 gives floor(-0.17)=-1, then 7, front_left; 200 gives
        // floor(4.94)=4, back.
        final int sector = Math.floorMod((int) Math.floor((bearing + 22.5) / 45.0), 8);
        final var direction = Component.translatable("mapanchor.direction." + DIRECTIONS[sector]);
        // Compact mode joins name, distance and direction on one line with " · " and puts the
        // trend on a second line only when distance is shown.
        if (this.settings.compact) {
            final MutableComponent line = Component.empty()
                    .append(destination ? name : Component.translatable("mapanchor.compact.reentry"));
            if (this.settings.distance) {
                line.append(" · ").append(distance);
            }
            if (this.settings.direction && distanceValue > 0.5) {
                line.append(" · ").append(direction);
            }
            lines.add(line);
            if (this.settings.distance) lines.add(trend);
            return;
        }
        // Full mode shows a mode line, then a distance-with-trend line, then a direction line,
        // each gated by its setting.
        lines.add(destination
                ? Component.translatable("mapanchor.mode.destination", name)
                : Component.translatable("mapanchor.mode.reentry"));
        if (this.settings.distance) {
            lines.add(Component.translatable(
                    destination ? "mapanchor.destination_distance" : "mapanchor.outside",
                    distance,
                    trend
            ));
        }
        if (this.settings.direction && distanceValue > 0.5) {
            lines.add(Component.translatable("mapanchor.direction.text", direction));
        }
    }

    /**
     * Rounds up to whole blocks and groups digits for the game language, whose code uses an
     * underscore (en_us becomes en-us); 1234.2 shows as 1,235 in English.
     */
    private static String formatDistance(final double distance, final String language) {
        final var locale = Locale.forLanguageTag(language.replace('_', '-'));
        return NumberFormat.getIntegerInstance(locale).format((long) Math.ceil(distance));
    }

    /**
     * target is the identity smoothBearing compares between frames; it is null for the early-exit
     * states.
     */
    private record Content(List<Component> lines, boolean arrow, double bearing, Object target) {
    }

    /**
     * Box rectangle in unscaled GUI coordinates; contains includes the edges.
     */
    record Bounds(float x, float y, float width, float height) {
        boolean contains(final double mouseX, final double mouseY) {
            return mouseX >= this.x && mouseX <= this.x + this.width
                    && mouseY >= this.y && mouseY <= this.y + this.height;
        }
    }
}
