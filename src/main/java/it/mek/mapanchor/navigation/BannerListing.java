/*
 * Filters and orders banners for display. A banner is kept if it matches the optional color and
 * its normalized name contains the normalized query. The result is sorted by name, or by distance
 * with name as the tie-breaker. Normalization strips whitespace, lowercases, decomposes to NFD and
 * drops combining marks, so "Café" matches the query "cafe".
 */
package it.mek.mapanchor.navigation;

import it.mek.mapanchor.network.MapMetadata;

import java.text.Normalizer;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class BannerListing {
    private BannerListing() {
    }

    public enum Order {
        NAME,
        DISTANCE
    }

    public static List<MapMetadata.Banner> filter(
            List<MapMetadata.Banner> banners,
            String query,
            Integer color,
            Order order,
            double playerX,
            double playerZ
    ) {
        String needle = normalize(query);
        // Equal normalized names fall back to id, so the order is deterministic.
        Comparator<MapMetadata.Banner> byName = Comparator
                .comparing((MapMetadata.Banner banner) -> normalize(banner.name()))
                .thenComparing(MapMetadata.Banner::id);
        Comparator<MapMetadata.Banner> comparator = order == Order.DISTANCE
                ? Comparator.comparingDouble((MapMetadata.Banner banner) -> distance(banner, playerX, playerZ))
                        .thenComparing(byName)
                : byName;

        return banners.stream()
                .filter(banner -> color == null || banner.color() == color)
                .filter(banner -> normalize(banner.name()).contains(needle))
                .sorted(comparator)
                .toList();
    }

    public static double distance(MapMetadata.Banner banner, double playerX, double playerZ) {
        // Measures to the horizontal centre of the banner's block, hence the +0.5.
        return Math.hypot(playerX - (banner.x() + 0.5D), playerZ - (banner.z() + 0.5D));
    }

    private static String normalize(String value) {
        return Normalizer.normalize(value.strip().toLowerCase(Locale.ROOT), Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "");
    }
}
