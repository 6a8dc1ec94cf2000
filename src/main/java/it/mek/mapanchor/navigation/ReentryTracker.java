/*
 * Reports when the player settles back inside the map area after settling outside it, from a
 * stream of signed distances. Each sample falls into an inside band, an outside band or a dead
 * zone of width twice the hysteresis. A new side must hold for the dwell time before it becomes
 * stable. Only a stable OUTSIDE-to-INSIDE change returns true, and that at most once per cooldown.
 * A context change or a clock going backwards resets all state.
 */
package it.mek.mapanchor.navigation;

import java.util.Objects;

/** Detects stable outside-to-inside entries with distance hysteresis and cooldown. */
public final class ReentryTracker {
    /**
     * Record equality covers all four fields, so a change in any one of them resets the tracker on
     * the next update.
     */
    public record Context(
            String session,
            int mapId,
            String mapDimension,
            String playerDimension) {
        public Context {
            Objects.requireNonNull(session, "session");
            Objects.requireNonNull(mapDimension, "mapDimension");
            Objects.requireNonNull(playerDimension, "playerDimension");
        }

        public boolean sameDimension() { return mapDimension.equals(playerDimension); }
    }

    private enum Side { UNKNOWN, INSIDE, OUTSIDE }

    private final double hysteresisBlocks;
    private final long dwellMillis;
    private final long cooldownMillis;
    private Context context;
    private Side stableSide = Side.UNKNOWN;
    private Side candidateSide = Side.UNKNOWN;
    private long candidateSince;
    private long lastTime;
    private long lastNotification;
    private boolean hasTime;
    private boolean hasNotification;

    /**
     * Defaults are a 1-block band, a 350 ms dwell and a 5 s cooldown.
     */
    public ReentryTracker() { this(1D, 350L, 5_000L); }

    public ReentryTracker(double hysteresisBlocks, long dwellMillis, long cooldownMillis) {
        MapGeometry.requireFinite(hysteresisBlocks);
        // A hysteresis that is not positive would leave no dead zone between the sides.
        if (hysteresisBlocks <= 0D || dwellMillis < 0L || cooldownMillis < 0L) {
            throw new IllegalArgumentException("Invalid reentry thresholds");
        }
        this.hysteresisBlocks = hysteresisBlocks;
        this.dwellMillis = dwellMillis;
        this.cooldownMillis = cooldownMillis;
    }

    /**
     * Returns true when a stable outside side gives way to an inside side held beyond the
     * hysteresis for the dwell time, at most once per cooldown.
     */
    public boolean update(Context nextContext, long nowMillis, double signedDistance) {
        Objects.requireNonNull(nextContext, "context");
        MapGeometry.requireFinite(signedDistance);
        // Equal timestamps are allowed, and only an earlier one counts as the clock going back.
        if (!nextContext.equals(context) || (hasTime && nowMillis < lastTime)) {
            reset();
            context = nextContext;
        }
        lastTime = nowMillis;
        hasTime = true;
        // The context and time are kept, but the sides are cleared, so returning to the map's
        // dimension must first re-establish an outside side.
        if (!nextContext.sameDimension()) {
            stableSide = Side.UNKNOWN;
            candidateSide = Side.UNKNOWN;
            return false;
        }

        // With a hysteresis of 1, a distance of 1.0 is OUTSIDE, -1.0 is INSIDE and 0.5 is UNKNOWN.
        Side observed = signedDistance >= hysteresisBlocks
                ? Side.OUTSIDE
                : signedDistance <= -hysteresisBlocks ? Side.INSIDE : Side.UNKNOWN;
        // A dead-zone or agreeing sample drops the pending candidate, so the dwell must be
        // continuous.
        if (observed == Side.UNKNOWN || observed == stableSide) {
            candidateSide = Side.UNKNOWN;
            return false;
        }
        if (observed != candidateSide) {
            candidateSide = observed;
            candidateSince = nowMillis;
        }
        // With a 350 ms dwell and a candidate from 1000, a sample at 1300 waits and one at 1350
        // promotes the candidate.
        if (nowMillis - candidateSince < dwellMillis) return false;

        // Going from UNKNOWN to INSIDE is never a reentry, so a player first seen inside gets no
        // notice.
        boolean reentered = stableSide == Side.OUTSIDE && observed == Side.INSIDE;
        stableSide = observed;
        candidateSide = Side.UNKNOWN;
        // After a notice at 10000 with a 5000 cooldown, a reentry at 14000 is silent, though
        // stableSide still becomes INSIDE.
        if (reentered && (!hasNotification || nowMillis - lastNotification >= cooldownMillis)) {
            hasNotification = true;
            lastNotification = nowMillis;
            return true;
        }
        return false;
    }

    public void reset() {
        context = null;
        stableSide = Side.UNKNOWN;
        candidateSide = Side.UNKNOWN;
        hasTime = false;
        hasNotification = false;
        candidateSince = 0L;
        lastTime = 0L;
        lastNotification = 0L;
    }
}
