/*
 * Checks ReentryTracker, which returns true once when a player who has settled outside a map comes
 * back in and stays for the dwell. Negative signed distances are inside. settleOutside holds 5
 * blocks out for 350 ms, the same span as the dwell, and the constructor's 5000 acts as the
 * cooldown in ms.
 */
package it.mek.mapanchor.navigation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ReentryTrackerTest {
    private static final ReentryTracker.Context HERE =
            new ReentryTracker.Context("1", 4, "minecraft:overworld", "minecraft:overworld");

    private final ReentryTracker tracker = new ReentryTracker(1, 350, 5_000);

    private boolean at(long time, double signedDistance) {
        return tracker.update(HERE, time, signedDistance);
    }

    private void settleOutside(long start) {
        at(start, 5);
        at(start + 350, 5);
    }

    @Test
    void reportsAnEntryHeldForTheDwellAfterASettledOutside() {
        settleOutside(0);
        assertFalse(at(400, -2));
        assertFalse(at(700, -2));
        // Inside from 400, the 350 ms dwell ends at 750. The next sample reports nothing, because
        // the entry was already reported.
        assertTrue(at(750, -2));
        assertFalse(at(1200, -2));
    }

    @Test
    void aSampleInTheHysteresisBandRestartsTheDwell() {
        settleOutside(0);
        at(400, -2);
        // -0.5 is inside but still within the band, so the dwell starts again at 800 and ends at
        // 1150.
        assertFalse(at(600, -0.5));
        assertFalse(at(800, -2));
        assertFalse(at(1100, -2));
        assertTrue(at(1150, -2));
    }

    @Test
    void startingInsideNeverReports() {
        at(0, -5);
        assertFalse(at(350, -5));
        // Without a settled outside first, staying inside never counts as an entry.
        assertFalse(at(700, -5));
    }

    @Test
    void theCooldownSilencesAQuickSecondEntry() {
        settleOutside(0);
        at(400, -2);
        assertTrue(at(750, -2));
        settleOutside(1000);
        at(1400, -2);
        // 1000 ms after the first report, the 5000 ms cooldown still holds. At 5750 it has passed,
        // and the silenced entry at 1750 did not restart it.
        assertFalse(at(1750, -2));
        settleOutside(5000);
        at(5400, -2);
        assertTrue(at(5750, -2));
    }

    @Test
    void aChangedContextForgetsTheOutsideSide() {
        settleOutside(0);
        ReentryTracker.Context other = new ReentryTracker.Context("2", 4, "minecraft:overworld", "minecraft:overworld");
        // The new context at 400 discards the settled outside, so the entry that follows is not
        // reported.
        tracker.update(other, 400, -2);
        assertFalse(tracker.update(other, 750, -2));
    }
}
