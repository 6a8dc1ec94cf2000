/*
 * Tracks navigation toward a held map's area or toward one selected banner, turning each player
 * sample into a Snapshot. setMap validates and loads context, geometry and banners. selectBanner
 * and clearDestination choose the target, and update reads that state and drives two trackers. The
 * approach tracker is reset whenever the target changes, so a trend never spans two targets.
 * update returns UNAVAILABLE until setMap has run, and again after clear().
 */
package it.mek.mapanchor.navigation;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Composition of re-entry discovery and approach timing. */
public final class NavigationSession {
    /**
     * UNAVAILABLE means no map is loaded, and OTHER_DIMENSION means the context's dimensions
     * differ. REENTRY means there is no destination, and DESTINATION means a banner is selected.
     */
    public enum Mode { UNAVAILABLE, OTHER_DIMENSION, REENTRY, DESTINATION }

    public record Snapshot(
            Mode mode,
            boolean outsideMap,
            double distance,
            ApproachTracker.State approach,
            MapGeometry.Point target,
            double relativeBearingDegrees,
            boolean reentered,
            BannerTarget destination,
            boolean destinationUnavailable) {
        /**
         * Only UNAVAILABLE and OTHER_DIMENSION use this, with zero distance, a STABLE trend and
         * null target and destination, so active() is false for it.
         */
        private static Snapshot inactive(Mode mode) {
            return new Snapshot(
                    mode, false, 0D, ApproachTracker.State.STABLE,
                    null, 0D, false, null, false
            );
        }

        public boolean active() { return mode == Mode.REENTRY || mode == Mode.DESTINATION; }
    }

    /**
     * Both trackers keep their state across update calls, so they must be reset whenever the thing
     * they measure changes.
     */
    private final ApproachTracker approach = new ApproachTracker();
    private final ReentryTracker reentry = new ReentryTracker();
    private ReentryTracker.Context context;
    private MapGeometry geometry;
    private Map<String, BannerTarget> banners = Map.of();
    private String selectedBannerId;
    /**
     * Set only when setMap drops a selected banner that vanished; selecting a banner, clearing the
     * destination or clear() turns it off.
     */
    private boolean destinationUnavailable;

    /** Replaces banner data while keeping a selected destination that is still present. */
    public void setMap(
            ReentryTracker.Context nextContext,
            MapGeometry nextGeometry,
            Collection<BannerTarget> nextBanners) {
        Objects.requireNonNull(nextContext, "context");
        Objects.requireNonNull(nextGeometry, "geometry");
        Objects.requireNonNull(nextBanners, "banners");

        // All checks run before any field changes, so a null banner or a duplicate id throws and
        // leaves the session as it was. LinkedHashMap keeps input order for banners().
        Map<String, BannerTarget> incoming = new LinkedHashMap<>();
        for (BannerTarget banner : nextBanners) {
            Objects.requireNonNull(banner, "banner");
            if (incoming.putIfAbsent(banner.id(), banner) != null) {
                throw new IllegalArgumentException("Duplicate banner identifier");
            }
        }
        // A new map or dimension wipes the selection and both trackers, so a destination survives
        // only an update of the same map.
        if (!nextContext.equals(context) || !nextGeometry.equals(geometry)) clear();

        // This is read before the banners are swapped, so if the same id now maps to an unequal
        // BannerTarget (for example a moved banner), the approach trend restarts.
        BannerTarget previousDestination = selectedBanner();
        context = nextContext;
        geometry = nextGeometry;
        banners = Collections.unmodifiableMap(incoming);

        if (selectedBannerId != null && !banners.containsKey(selectedBannerId)) {
            // The selected banner disappeared; do not retarget another banner.
            selectedBannerId = null;
            destinationUnavailable = true;
            approach.reset();
        } else if (!Objects.equals(previousDestination, selectedBanner())) {
            approach.reset();
        }
    }

    /**
     * Returns a copy in input order, so callers cannot alter the session's map.
     */
    public List<BannerTarget> banners() { return List.copyOf(banners.values()); }

    /** Selects a destination by banner identifier. */
    public boolean selectBanner(String id) {
        // An unknown id returns false and leaves the current selection and trend untouched.
        if (!banners.containsKey(id)) return false;
        // Reselecting the same id keeps the running approach trend.
        if (!Objects.equals(id, selectedBannerId)) approach.reset();
        selectedBannerId = id;
        destinationUnavailable = false;
        return true;
    }

    public BannerTarget selectedBanner() {
        return selectedBannerId == null ? null : banners.get(selectedBannerId);
    }

    public void clearDestination() {
        if (selectedBannerId != null) approach.reset();
        selectedBannerId = null;
        destinationUnavailable = false;
    }

    /** Advances approach trend and re-entry state for one player sample. */
    public Snapshot update(long nowMillis, double playerX, double playerZ, double yawDegrees) {
        // Non-finite input throws even when no map is loaded.
        MapGeometry.requireFinite(playerX, playerZ, yawDegrees);
        if (context == null || geometry == null) return Snapshot.inactive(Mode.UNAVAILABLE);
        // Both trackers are reset here, so no trend or side history carries over from the other
        // dimension.
        if (!context.sameDimension()) {
            approach.reset();
            reentry.reset();
            return Snapshot.inactive(Mode.OTHER_DIMENSION);
        }

        // A positive signed distance is read by ReentryTracker as outside and a negative one as
        // inside.
        boolean outside = !geometry.contains(playerX, playerZ);
        boolean reentered = reentry.update(
                context,
                nowMillis,
                geometry.signedDistanceToArea(playerX, playerZ)
        );

        BannerTarget destination = selectedBanner();
        MapGeometry.Point target;
        double distance;
        ApproachTracker.State state;
        // A selected banner takes precedence over the map edge, even while the player is inside
        // the map.
        if (destination != null) {
            target = destination.point();
            distance = destination.distanceFrom(playerX, playerZ);
        } else if (outside) {
            target = geometry.nearestPoint(playerX, playerZ);
            distance = geometry.distanceToArea(playerX, playerZ);
        } else {
            // Inside the map without a destination: nothing to approach.
            target = geometry.nearestPoint(playerX, playerZ);
            distance = geometry.distanceToArea(playerX, playerZ);
            approach.reset();
            state = ApproachTracker.State.STABLE;
            return new Snapshot(
                    Mode.REENTRY, false, distance, state, target,
                    MapGeometry.relativeBearing(playerX, playerZ, target.x(), target.z(), yawDegrees),
                    reentered, null, destinationUnavailable
            );
        }
        // The approach is advanced only while heading to a banner or toward the map from outside.
        state = approach.update(nowMillis, distance);
        return new Snapshot(
                destination == null ? Mode.REENTRY : Mode.DESTINATION,
                outside,
                distance,
                state,
                target,
                MapGeometry.relativeBearing(playerX, playerZ, target.x(), target.z(), yawDegrees),
                reentered,
                destination,
                destinationUnavailable
        );
    }

    public void clear() {
        context = null;
        geometry = null;
        banners = Map.of();
        selectedBannerId = null;
        destinationUnavailable = false;
        approach.reset();
        reentry.reset();
    }
}
