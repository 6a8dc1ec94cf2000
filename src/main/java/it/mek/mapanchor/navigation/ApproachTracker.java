/*
 * Classifies whether the distance to a target is shrinking, growing or steady, using timestamped
 * samples. Each update adds a sample and drops samples older than the window. It then fits a
 * least-squares line of distance against time and passes the slope through hysteresis: a moving
 * state starts at enterSpeed blocks per second but ends only when the slope returns inside
 * exitSpeed. A gap longer than the window, or time going backwards, clears the history.
 */
package it.mek.mapanchor.navigation;

import java.util.ArrayDeque;
import java.util.Deque;

public final class ApproachTracker {
    public enum State {
        APPROACHING,
        RECEDING,
        STABLE
    }

    private final long windowMillis;
    private final long minimumSpanMillis;
    private final double enterSpeed;
    private final double exitSpeed;
    private final Deque<Sample> samples = new ArrayDeque<>();
    private State state = State.STABLE;
    private double speed;

    public ApproachTracker() {
        // Defaults: a 1.5 s window, at least 0.5 s of samples, start moving at 0.6 blocks per
        // second, and return to stable inside 0.25.
        this(1500L, 500L, 0.6D, 0.25D);
    }

    public ApproachTracker(
            long windowMillis,
            long minimumSpanMillis,
            double enterSpeed,
            double exitSpeed
    ) {
        MapGeometry.requireFinite(enterSpeed, exitSpeed);
        // Requiring enterSpeed above exitSpeed keeps a hysteresis band, and the minimum span must
        // fit inside the window.
        if (windowMillis <= 0 || minimumSpanMillis <= 0 || minimumSpanMillis > windowMillis || exitSpeed < 0
                || enterSpeed <= exitSpeed) {
            throw new IllegalArgumentException("Invalid approach tracking thresholds");
        }
        this.windowMillis = windowMillis;
        this.minimumSpanMillis = minimumSpanMillis;
        this.enterSpeed = enterSpeed;
        this.exitSpeed = exitSpeed;
    }

    public State update(long nowMillis, double distance) {
        MapGeometry.requireFinite(distance);
        if (distance < 0) {
            throw new IllegalArgumentException("Distance cannot be negative");
        }

        if (!samples.isEmpty()) {
            long previousTime = samples.getLast().time;
            // A sample older than the previous one, or one after a gap longer than the window,
            // starts a fresh history, so old samples never enter a new slope.
            if (nowMillis < previousTime || nowMillis - previousTime > windowMillis) {
                reset();
            } else if (nowMillis == previousTime) {
                // Keeps one sample per timestamp; the newest distance replaces the earlier one.
                samples.removeLast();
            }
        }
        samples.addLast(new Sample(nowMillis, distance));
        while (samples.size() > 1 && nowMillis - samples.getFirst().time > windowMillis) {
            samples.removeFirst();
        }

        // With the defaults, samples at 0, 100 and 200 ms span only 200 ms, which is less than
        // 500, so the result is STABLE with zero speed.
        if (samples.size() < 3 || nowMillis - samples.getFirst().time < minimumSpanMillis) {
            speed = 0;
            state = State.STABLE;
            return state;
        }

        // Least-squares slope of distance over time, in blocks per second.
        long originTime = samples.getFirst().time;
        // Times and distances are taken relative to the first sample, so the sums stay small even
        // with epoch-millisecond timestamps.
        double originDistance = samples.getFirst().distance;
        double meanTime = 0;
        double meanDistance = 0;
        for (Sample sample : samples) {
            meanTime += (sample.time - originTime) / 1000.0;
            meanDistance += sample.distance - originDistance;
        }
        meanTime /= samples.size();
        meanDistance /= samples.size();

        double covariance = 0;
        double variance = 0;
        for (Sample sample : samples) {
            double time = (sample.time - originTime) / 1000.0 - meanTime;
            covariance += time * (sample.distance - originDistance - meanDistance);
            variance += time * time;
        }

        // A negative slope means the distance is shrinking; a zero time variance gives zero speed
        // instead of a division by zero.
        speed = variance == 0 ? 0 : covariance / variance;
        // Example with the defaults: from STABLE, a slope of -0.7 gives APPROACHING; -0.3 stays
        // APPROACHING because it is not above -0.25; -0.2 returns to STABLE; +0.6 switches
        // directly to RECEDING.
        state = switch (state) {
            case APPROACHING -> speed >= enterSpeed
                    ? State.RECEDING
                    : speed > -exitSpeed ? State.STABLE : State.APPROACHING;
            case RECEDING -> speed <= -enterSpeed
                    ? State.APPROACHING
                    : speed < exitSpeed ? State.STABLE : State.RECEDING;
            case STABLE -> speed <= -enterSpeed
                    ? State.APPROACHING
                    : speed >= enterSpeed ? State.RECEDING : State.STABLE;
        };
        return state;
    }

    public double speedBlocksPerSecond() {
        return speed;
    }

    public State state() {
        return state;
    }

    public void reset() {
        samples.clear();
        state = State.STABLE;
        speed = 0;
    }

    private record Sample(long time, double distance) {
    }
}
