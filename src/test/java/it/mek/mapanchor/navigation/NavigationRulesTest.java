/*
 * Checks three navigation rules. DestinationMemory remembers a chosen banner per map key and
 * evicts at capacity. BannerListing orders banners whose distances tie. NavigationSession drops a
 * destination that disappears and idles when the dimensions differ. CAMP and MINE are banner
 * targets shared by the tests.
 */
package it.mek.mapanchor.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.mek.mapanchor.network.MapMetadata;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class NavigationRulesTest {
    private static final DestinationMemory.Key MAP_ONE = new DestinationMemory.Key(1, "minecraft:overworld");
    private static final BannerTarget CAMP = new BannerTarget("camp", 10, 64, 10, "Camp", 0xFF0000);
    private static final BannerTarget MINE = new BannerTarget("mine", -30, 64, 40, "Mine", 0x0000FF);

    @Test
    void destinationMemoryEvictsKeepsStaleEntriesAndForgetsAMap() {
        DestinationMemory memory = new DestinationMemory(2);
        memory.remember(MAP_ONE, "camp");
        memory.remember(new DestinationMemory.Key(1, "minecraft:the_nether"), "fort");
        // A restore counts as a use, so MAP_ONE becomes newer than the nether entry, and the next
        // remember evicts the nether entry at capacity 2.
        memory.restore(MAP_ONE, List.of(CAMP), true);
        memory.remember(new DestinationMemory.Key(2, "minecraft:overworld"), "mine");
        assertEquals(2, memory.size());
        assertEquals(Optional.of("camp"), memory.restore(MAP_ONE, List.of(CAMP), true));

        // With the last argument false, an empty list returns nothing but keeps the entry, as the
        // next restore shows.
        assertEquals(Optional.empty(), memory.restore(MAP_ONE, List.of(), false));
        assertEquals(Optional.of("camp"), memory.restore(MAP_ONE, List.of(CAMP), true));
        // With the argument true and camp missing from the list, nothing is returned and the entry
        // is dropped, so even a list with CAMP no longer restores it.
        assertEquals(Optional.empty(), memory.restore(MAP_ONE, List.of(MINE), true));
        assertEquals(Optional.empty(), memory.restore(MAP_ONE, List.of(CAMP), true));

        memory.remember(MAP_ONE, "camp");
        // forgetMap(1) drops every entry for map id 1, leaving only the entry for map 2.
        memory.forgetMap(1);
        assertEquals(1, memory.size());
    }

    private static MapMetadata.Banner banner(String id, String name) {
        return new MapMetadata.Banner(id, 30, 64, 0, name, 1);
    }

    @Test
    void bannerListingBreaksDistanceTiesByNameWithoutAccentsThenById() {
        List<MapMetadata.Banner> banners = List.of(banner("b", "Éclair"), banner("a", "eclair"), banner("c", "Dock"));
        // All three banners stand at 30,64,0, equally far from 0,0, and a blank query with no
        // colour keeps all three. Dock sorts first. The two eclairs compare equal once accent and
        // case are ignored, so id a comes before b.
        assertEquals(List.of("c", "a", "b"), BannerListing.filter(banners, " ", null, BannerListing.Order.DISTANCE, 0, 0)
                .stream().map(MapMetadata.Banner::id).toList());
    }

    @Test
    void sessionDropsARemovedDestinationAndIdlesInAnotherDimension() {
        NavigationSession session = new NavigationSession();
        ReentryTracker.Context here = new ReentryTracker.Context("1", 1, "minecraft:overworld", "minecraft:overworld");
        MapGeometry geometry = new MapGeometry(0, 0, 0);
        session.setMap(here, geometry, List.of(CAMP, MINE));
        assertTrue(session.selectBanner("mine"));
        // Selecting mine with matching dimensions puts the session in DESTINATION mode.
        assertEquals(NavigationSession.Mode.DESTINATION, session.update(0, 0, 0, 0).mode());

        session.setMap(here, geometry, List.of(CAMP));
        // A new banner list without mine clears the selection, flags the destination as
        // unavailable and falls back to REENTRY.
        NavigationSession.Snapshot snapshot = session.update(100, 0, 0, 0);
        assertNull(session.selectedBanner());
        assertTrue(snapshot.destinationUnavailable());
        assertEquals(NavigationSession.Mode.REENTRY, snapshot.mode());

        // The context's last dimension no longer matches its third, so the session reports
        // OTHER_DIMENSION.
        session.setMap(new ReentryTracker.Context("1", 1, "minecraft:overworld", "minecraft:the_nether"),
                geometry, List.of(CAMP));
        assertEquals(NavigationSession.Mode.OTHER_DIMENSION, session.update(200, 0, 0, 0).mode());
    }
}
