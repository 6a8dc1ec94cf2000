/*
 * An immutable destination banner: id, block position, name and 24-bit RGB color, checked on
 * construction, with helpers that work from the centre of the block.
 */
package it.mek.mapanchor.navigation;

import java.util.Objects;

public record BannerTarget(String id, int x, int y, int z, String name, int colorRgb) {
    public BannerTarget {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(name, "name");
        if (id.isBlank()) {
            throw new IllegalArgumentException("Banner identifier cannot be blank");
        }
        // Any bit above the low 24 is rejected, so 0xFF112233 fails while 0x112233 passes.
        if ((colorRgb & 0xff_000000) != 0) {
            throw new IllegalArgumentException("Expected an RGB color");
        }
    }

    /** Returns the horizontal distance from the horizontal centre of the banner block. */
    public double distanceFrom(double playerX, double playerZ) {
        MapGeometry.requireFinite(playerX, playerZ);
        return Math.hypot(playerX - (x + 0.5D), playerZ - (z + 0.5D));
    }

    public MapGeometry.Point point() {
        // The same block-centre offset that distanceFrom uses.
        return new MapGeometry.Point(x + 0.5D, z + 0.5D);
    }
}
