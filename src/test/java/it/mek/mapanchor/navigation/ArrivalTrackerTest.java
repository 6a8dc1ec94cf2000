/*
 * Checks ArrivalTracker, which returns true once when a player has stayed within a banner's radius
 * for the dwell. In these tests the constructor's numbers act as key capacity, dwell in ms and
 * cooldown in ms. Each update passes a key, time, distance and radius, and a key pairs a map key
 * with a banner id.
 */
package it.mek.mapanchor.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ArrivalTrackerTest {
    private static final ArrivalTracker.Key A = key("a");
    private static final ArrivalTracker.Key B = key("b");

    private static ArrivalTracker.Key key(String banner) {
        return new ArrivalTracker.Key(new DestinationMemory.Key(1, "minecraft:overworld"), banner);
    }

    @Test
    void arrivalNeedsTheDwellAndLeavingNeedsTheWiderExitRadius() {
        ArrivalTracker tracker = new ArrivalTracker(8, 750, 0);
        assertFalse(tracker.update(A, 0, 3, 8));
        assertFalse(tracker.update(A, 700, 3, 8));
        // Inside from 0, the 750 ms dwell is met exactly at 750.
        assertTrue(tracker.update(A, 750, 3, 8));
        // 9 blocks is past the radius but inside the exit radius of 10, so the player never left.
        assertFalse(tracker.update(A, 1000, 9, 8));
        assertFalse(tracker.update(A, 2000, 9, 8));
        assertFalse(tracker.update(A, 2100, 3, 8));
        assertFalse(tracker.update(A, 3000, 3, 8));
        // Beyond 10 for the dwell leaves; coming back arrives again.
        assertFalse(tracker.update(A, 3100, 10, 8));
        assertFalse(tracker.update(A, 3850, 10, 8));
        assertFalse(tracker.update(A, 3900, 3, 8));
        // Leaving was settled at 3850. Coming back at 3900 plus the 750 ms dwell arrives at 4650.
        assertTrue(tracker.update(A, 4650, 3, 8));
    }

    private static void leaveAndReturn(ArrivalTracker tracker, ArrivalTracker.Key key, long start) {
        // Thirty blocks held for 750 ms settles the leave, and the return at start + 800 begins a
        // new dwell.
        tracker.update(key, start, 30, 8);
        tracker.update(key, start + 750, 30, 8);
        tracker.update(key, start + 800, 3, 8);
    }

    @Test
    void theCooldownSilencesARepeatUntilTheClockGoesBack() {
        ArrivalTracker tracker = new ArrivalTracker(8, 750, 3_000);
        tracker.update(A, 0, 3, 8);
        assertTrue(tracker.update(A, 750, 3, 8));
        leaveAndReturn(tracker, A, 1000);
        // The dwell is met at 2550 (1800 + 750), but only 1800 ms have passed since the arrival at
        // 750, which is under the 3000 ms cooldown.
        assertFalse(tracker.update(A, 2550, 3, 8));
        leaveAndReturn(tracker, A, 3000);
        // 4550 is 3800 ms after the last reported arrival; the silenced one at 2550 did not
        // restart the cooldown.
        assertTrue(tracker.update(A, 4550, 3, 8));
        leaveAndReturn(tracker, A, 5000);
        // The clock jumps back to 100. From there a full dwell to 850 reports again, even though
        // an arrival was reported at 4550.
        tracker.update(A, 100, 3, 8);
        assertTrue(tracker.update(A, 850, 3, 8));
    }

    @Test
    void aChangedRadiusOrKeyRestartsTheDwell() {
        ArrivalTracker tracker = new ArrivalTracker(8, 750, 0);
        tracker.update(A, 0, 3, 8);
        assertFalse(tracker.update(A, 500, 3, 6));
        assertFalse(tracker.update(A, 1000, 3, 6));
        // Changing the radius from 8 to 6 at 500 restarts the dwell, so it completes at 1250.
        assertTrue(tracker.update(A, 1250, 3, 6));

        tracker.update(B, 2000, 3, 8);
        tracker.update(A, 2100, 30, 8);
        tracker.update(B, 2200, 3, 8);
        assertFalse(tracker.update(B, 2800, 3, 8));
        // The update for A in between restarts B's dwell at 2200, so 2800 is too soon and 2950 is
        // exactly 750 ms later.
        assertTrue(tracker.update(B, 2950, 3, 8));
    }

    @Test
    void theLeastRecentlyUsedKeyIsEvictedAtCapacity() {
        ArrivalTracker tracker = new ArrivalTracker(2, 0, 10_000);
        // With a zero dwell, the first update inside arrives at once.
        assertTrue(tracker.update(A, 0, 3, 8));
        tracker.update(B, 10, 3, 8);
        tracker.update(key("c"), 20, 3, 8);
        // Adding c to a tracker of capacity two drops A, the least recently updated key.
        assertEquals(2, tracker.size());
        // A's state, cooldown included, went with it.
        assertTrue(tracker.update(A, 30, 3, 8));
    }
}
