/*
 * Carries one map's placement and banners, with every limit checked in the compact constructors,
 * so a bad value throws before a record exists. The limits mirror the string caps and byte fields
 * used when the payload is encoded.
 */
package it.mek.mapanchor.network;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import net.minecraft.resources.Identifier;

/** Metadata for one held map. */
public record MapMetadata(
        int mapId,
        int centerX,
        int centerZ,
        int scale,
        String dimension,
        boolean locked,
        List<MapMetadata.Banner> banners) {
    /**
     * The id must be 1 to 128 chars and the name at most 256, measured by String.length(). The
     * color must be 0 to 15 and each coordinate within ±60,000,000.
     */
    public record Banner(String id, int x, int y, int z, String name, int color) {
        public Banner {
            Objects.requireNonNull(id);
            Objects.requireNonNull(name);
            if (id.isEmpty() || id.length() > 128 || name.length() > 256 || color < 0 || color > 15) {
                throw new IllegalArgumentException("Invalid banner metadata");
            }
            coordinate(x); coordinate(y); coordinate(z);
        }
    }

    public static final int MAX_BANNERS = 256;
    public static final int MAX_COORDINATE = 60_000_000;

    public MapMetadata {
        // A scale from 0 to 4 is accepted, and mapId may be zero.
        if (mapId < 0 || scale < 0 || scale > 4) {
            throw new IllegalArgumentException("Invalid map identity or scale");
        }
        coordinate(centerX); coordinate(centerZ);
        Objects.requireNonNull(dimension);
        // The dimension must parse as an Identifier; tryParse returns null on a malformed one.
        if (dimension.length() > 128 || Identifier.tryParse(dimension) == null) {
            throw new IllegalArgumentException("Invalid map dimension");
        }
        // List.copyOf throws on a null list or element. The size and unique-id checks then run on
        // the copy.
        banners = List.copyOf(banners);
        if (banners.size() > MAX_BANNERS) throw new IllegalArgumentException("Too many map banners");
        var ids = new HashSet<String>();
        for (Banner banner : banners) {
            if (!ids.add(banner.id())) throw new IllegalArgumentException("Duplicate banner identity");
        }
    }

    private static void coordinate(int value) {
        if (value < -MAX_COORDINATE || value > MAX_COORDINATE) {
            throw new IllegalArgumentException("Map coordinate out of range");
        }
    }
}
