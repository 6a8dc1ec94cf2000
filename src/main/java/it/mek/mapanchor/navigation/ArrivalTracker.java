/*
 * Decides when a player arrives at a banner destination, returning true at most once per arrival.
 * State for each map and banner pair is kept in an access-ordered map capped at capacity, and the
 * least recently used pair is evicted first. Only one key is active at a time, and switching keys
 * drops the previous key's pending candidate. Entering needs dwellMillis inside radius; leaving
 * needs the same dwell beyond a wider exit radius. A cooldown further limits notifications.
 */
package it.mek.mapanchor.navigation;

import java.util.LinkedHashMap;
import java.util.Objects;

public final class ArrivalTracker {
    /**
     * Observations more than 2 s apart break the dwell timing.
     */
    private static final long MAX_OBSERVATION_GAP_MILLIS = 2_000L;

    private final int capacity;
    private final long dwellMillis;
    private final long cooldownMillis;
    /**
     * Access order means that each get or computeIfAbsent moves the entry to the end, so the
     * iterator's first key is the least recently used one.
     */
    private final LinkedHashMap<Key, State> states = new LinkedHashMap<>(16, 0.75F, true);
    private Key active;

    public ArrivalTracker() {
        this(128, 750, 10_000);
    }

    public ArrivalTracker(int capacity, long dwellMillis, long cooldownMillis) {
        if (capacity < 1 || dwellMillis < 0 || cooldownMillis < 0) {
            throw new IllegalArgumentException("Invalid proximity thresholds");
        }
        this.capacity = capacity;
        this.dwellMillis = dwellMillis;
        this.cooldownMillis = cooldownMillis;
    }

    public boolean update(Key key, long nowMillis, double horizontalDistance, double radius) {
        Objects.requireNonNull(key, "key");
        MapGeometry.requireFinite(horizontalDistance, radius);
        if (horizontalDistance < 0 || radius <= 0) {
            throw new IllegalArgumentException("Invalid proximity distance");
        }
        if (!key.equals(active)) {
            suspend();
            active = key;
        }

        State state = states.computeIfAbsent(key, ignored -> new State());
        while (states.size() > capacity) {
            // The key just accessed sits last, and capacity is at least 1, so it is never the
            // entry evicted here.
            states.remove(states.keySet().iterator().next());
        }
        // A gap, a timestamp going backwards, or a changed radius restarts the dwell for any
        // pending transition.
        if (state.hasTime && (nowMillis < state.lastTime || nowMillis - state.lastTime > MAX_OBSERVATION_GAP_MILLIS)
                || Double.compare(state.radius, radius) != 0) {
            state.candidate = false;
        }
        // When time goes backwards, an old lastNotification could otherwise suppress
        // notifications, so the cooldown is cleared.
        if (state.hasTime && nowMillis < state.lastTime) {
            state.hasNotification = false;
        }
        state.lastTime = nowMillis;
        state.hasTime = true;
        state.radius = radius;

        // The exit radius is wider: radius 4 exits at 6 (minimum margin of 2), and radius 20 exits
        // at 25 (25% margin).
        double exitRadius = radius + Math.max(2, radius * 0.25D);
        // The boundary tested depends on the near flag: the inner radius to arrive, the exit
        // radius to leave.
        boolean transition = state.near ? horizontalDistance >= exitRadius : horizontalDistance <= radius;
        if (!transition) {
            state.candidate = false;
            return false;
        }

        if (!state.candidate) {
            state.candidate = true;
            state.candidateSince = nowMillis;
        }
        // With a 750 ms dwell and entry at 1000, an update at 1400 still returns false; one at
        // 1750 passes.
        if (nowMillis - state.candidateSince < dwellMillis) {
            return false;
        }

        state.candidate = false;
        // Leaving only clears near and never notifies.
        if (state.near) {
            state.near = false;
            return false;
        }
        state.near = true;

        // Re-entering within the cooldown after the last notification marks the state near but
        // stays silent.
        if (state.hasNotification && nowMillis - state.lastNotification < cooldownMillis) {
            return false;
        }
        state.hasNotification = true;
        state.lastNotification = nowMillis;
        return true;
    }

    public void suspend() {
        if (active != null) {
            State state = states.get(active);
            if (state != null) {
                state.candidate = false;
            }
        }
        active = null;
    }

    public void forget(Key key) {
        states.remove(key);
        if (key.equals(active)) {
            active = null;
        }
    }

    public void clear() {
        states.clear();
        active = null;
    }

    public int size() {
        return states.size();
    }

    /**
     * Identifies one banner on one remembered map; the banner id must not be blank.
     */
    public record Key(DestinationMemory.Key map, String bannerId) {
        public Key {
            Objects.requireNonNull(map, "map");
            Objects.requireNonNull(bannerId, "bannerId");
            if (bannerId.isBlank()) {
                throw new IllegalArgumentException("Banner identity required");
            }
        }
    }

    private static final class State {
        private boolean near;
        private boolean candidate;
        private long candidateSince;
        private boolean hasNotification;
        private long lastNotification;
        private boolean hasTime;
        private long lastTime;
        private double radius;
    }
}
