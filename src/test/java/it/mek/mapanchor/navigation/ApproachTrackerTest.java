/*
 * Checks how ApproachTracker turns timed distance samples into a trend. It stays STABLE until the
 * samples span enough time, then reads APPROACHING or RECEDING with hysteresis, and it drops its
 * history on a gap or a backward clock. walk feeds samples 100 ms apart along a straight line and
 * returns the last state.
 */
package it.mek.mapanchor.navigation;

import static it.mek.mapanchor.navigation.ApproachTracker.State.APPROACHING;
import static it.mek.mapanchor.navigation.ApproachTracker.State.RECEDING;
import static it.mek.mapanchor.navigation.ApproachTracker.State.STABLE;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ApproachTrackerTest {
    private final ApproachTracker tracker = new ApproachTracker();

    /** Samples every 100 ms from start to end, moving at speed blocks a second; the last state. */
    private ApproachTracker.State walk(long start, long end, double distance, double speed) {
        ApproachTracker.State state = null;
        for (long time = start; time <= end; time += 100) {
            // Distance grows by speed per second, so a negative speed moves toward the target. For
            // example, -2 from 100 reaches 96.2 at 1900 ms.
            state = tracker.update(time, distance + speed * (time - start) / 1000.0);
        }
        return state;
    }

    @Test
    void staysStableUntilThreeSamplesSpanTheMinimum() {
        assertEquals(STABLE, tracker.update(0, 100));
        assertEquals(STABLE, tracker.update(499, 80));
        assertEquals(STABLE, tracker.update(499, 60));
        // The samples at 0, 499 and 499 span only 499 ms. The one at 500 brings the span to 500,
        // and the falling distance reads as approaching.
        assertEquals(APPROACHING, tracker.update(500, 60));
    }

    @Test
    void aTrendHoldsInsideTheHysteresisBand() {
        assertEquals(STABLE, walk(0, 3000, 100, -0.4));
        assertEquals(APPROACHING, walk(3100, 5000, 100, -2));
        // 0.4 blocks a second is too slow to start a trend. 2 starts one, 0.4 then keeps it, 0.2
        // ends it, and 0.6 away is enough to start receding.
        assertEquals(APPROACHING, walk(5100, 8000, 96, -0.4));
        assertEquals(STABLE, walk(8100, 11000, 95, -0.2));
        assertEquals(RECEDING, walk(11100, 13000, 95, 0.6));
    }

    @Test
    void aStrongOppositeSlopeSwitchesDirectly() {
        tracker.update(0, 100);
        tracker.update(500, 90);
        assertEquals(APPROACHING, tracker.update(1000, 80));
        assertEquals(APPROACHING, tracker.update(1500, 100));
        // After 100, 90, 80, the jump back to 100 does not yet undo the approach. 120 at 2000
        // flips straight to RECEDING without passing through STABLE.
        assertEquals(RECEDING, tracker.update(2000, 120));
    }

    @Test
    void aGapOrABackwardClockDropsTheHistory() {
        assertEquals(APPROACHING, walk(0, 1000, 100, -5));
        // 1600 ms after the last sample the history is dropped, so this single sample reads
        // STABLE.
        assertEquals(STABLE, tracker.update(2600, 90));
        assertEquals(APPROACHING, walk(2700, 3700, 90, -5));
        // 3600 is earlier than the last sample at 3700, so the history goes and the speed reads 0.
        assertEquals(STABLE, tracker.update(3600, 90));
        assertEquals(0, tracker.speedBlocksPerSecond());
    }
}
