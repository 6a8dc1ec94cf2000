/*
 * Checks the arithmetic of MapGeometry for a single map. It covers the map's block bounds, which
 * points it contains, the signed distance to its area, where a banner marker lands near the edge,
 * and how yaw and bearings become map rotations and turn angles.
 */
package it.mek.mapanchor.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MapGeometryTest {
    @Test
    void boundsSnapToThePixelGrid() {
        // A map spans 128 · 2^scale blocks around its centre: 100,100 at scale 1 gives 100 ± 128,
        // and -320,192 at scale 2 gives ± 256.
        assertEquals(new MapGeometry.Bounds(-28, -28, 228, 228), new MapGeometry(100, 100, 1).bounds());
        assertEquals(new MapGeometry.Bounds(-576, -64, -64, 448), new MapGeometry(-320, 192, 2).bounds());
    }

    @Test
    void containsTheMinimumEdgeButNotTheMaximum() {
        // At scale 0 the bounds run from -64 to 64, with the minimum included and the maximum not.
        MapGeometry map = new MapGeometry(0, 0, 0);
        assertTrue(map.contains(-64, -64));
        assertTrue(map.contains(63.99, 0));
        assertFalse(map.contains(64, 0));
        assertFalse(map.contains(0, -64.01));
    }

    @Test
    void signedDistanceIsNegativeInsideAndPositiveOutside() {
        MapGeometry map = new MapGeometry(0, 0, 0);
        // Inside, the value is minus the distance to the nearest edge (60,0 → -4; -10,10 → -54).
        // Outside, it is the straight-line distance to the square, so 67,68 gives hypot(3, 4) = 5.
        assertEquals(-4, map.signedDistanceToArea(60, 0));
        assertEquals(-54, map.signedDistanceToArea(-10, 10));
        assertEquals(5, map.signedDistanceToArea(0, 69));
        assertEquals(5, map.signedDistanceToArea(67, 68));
    }

    @Test
    void markerIsProjectedOntoTheEdgeOutsideTheVanillaRange() {
        MapGeometry map = new MapGeometry(0, 0, 1);
        // At scale 1, 200,100 is 100,50 map pixels from the centre. The expected 63 and 31.5 keep
        // that ratio, which puts the marker on the edge along the line from the centre.
        MapGeometry.Marker edge = map.marker(200, 100, 0);
        assertTrue(edge.overrideRequired());
        assertEquals(63, edge.mapX());
        assertEquals(31.5, edge.mapZ());
        assertEquals(127, edge.iconX());
        assertEquals(63, edge.iconZ());
        // Far to the west, the icon x bottoms out at the byte minimum, -128.
        assertEquals(Byte.MIN_VALUE, map.marker(-1000, 0, 0).iconX());

        // 20.6,100 is 10.3,50 pixels out, which is within range. The icon coordinates are twice
        // that, rounded: 21 and 100.
        MapGeometry.Marker inside = map.marker(20.6, 100, 0);
        assertFalse(inside.overrideRequired());
        assertEquals(21, inside.iconX());
        assertEquals(100, inside.iconZ());
        assertEquals(127, map.marker(0, 126, 0).iconZ());
        // 126 still counts as a vanilla position inside the map; 127 does not.
        assertTrue(map.isVanillaMarkerInside(126, -126));
        assertFalse(map.isVanillaMarkerInside(127, 0));
    }

    @Test
    void yawRotationPicksTheNearestOfSixteenDirections() {
        assertEquals(0, MapGeometry.yawRotation(5));
        assertEquals(1, MapGeometry.yawRotation(15));
        // A rotation step is 22.5 degrees. -20 and 350 both give step 15, and 540, half a turn
        // past a full one, gives 8.
        assertEquals(15, MapGeometry.yawRotation(-20));
        assertEquals(15, MapGeometry.yawRotation(350));
        assertEquals(8, MapGeometry.yawRotation(540));
    }

    @Test
    void relativeBearingFollowsTheYawAndIsNormalised() {
        // Yaw 0 faces south (+z). A target to the west is then 90, one to the east -90, and one
        // straight behind -180. With yaw 90 the player faces west, so the west target is 0.
        assertEquals(90, MapGeometry.relativeBearing(0, 0, -10, 0, 0), 1e-9);
        assertEquals(-90, MapGeometry.relativeBearing(0, 0, 10, 0, 0), 1e-9);
        assertEquals(0, MapGeometry.relativeBearing(0, 0, -10, 0, 90), 1e-9);
        assertEquals(-180, MapGeometry.relativeBearing(0, 0, 0, -10, 0), 1e-9);
        // A target at the player's own position gives 0 whatever the yaw.
        assertEquals(0, MapGeometry.relativeBearing(5, 5, 5, 5, 123));
        // Angles fold into the range from -180 up to but not including 180: 190 → -170, 180 →
        // -180, 730 → 10.
        assertEquals(-170, MapGeometry.normalizeDegrees(190));
        assertEquals(170, MapGeometry.normalizeDegrees(-190));
        assertEquals(-180, MapGeometry.normalizeDegrees(180));
        assertEquals(10, MapGeometry.normalizeDegrees(730));
    }
}
