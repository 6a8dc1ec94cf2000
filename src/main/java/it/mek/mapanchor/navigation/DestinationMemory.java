/*
 * Remembers the chosen banner for each map and dimension, up to capacity entries, evicting the
 * least recently used. restore returns a remembered banner only when the metadata is fresh and
 * still lists that banner; a banner missing from fresh metadata is forgotten.
 */
package it.mek.mapanchor.navigation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Optional;

public final class DestinationMemory {
    private final int capacity;
    /**
     * Access order lets both put and get refresh an entry, so the first key is always the least
     * recently used.
     */
    private final LinkedHashMap<Key, String> destinations = new LinkedHashMap<>(16, 0.75F, true);

    public DestinationMemory() {
        this(64);
    }

    public DestinationMemory(int capacity) {
        if (capacity < 1) {
            throw new IllegalArgumentException("Positive destination capacity required");
        }
        this.capacity = capacity;
    }

    public void remember(Key key, String bannerId) {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(bannerId, "bannerId");
        if (bannerId.isBlank()) {
            throw new IllegalArgumentException("Banner identity required");
        }
        destinations.put(key, bannerId);
        while (destinations.size() > capacity) {
            destinations.remove(destinations.keySet().iterator().next());
        }
    }

    public Optional<String> restore(Key key, Collection<BannerTarget> registered, boolean freshMetadata) {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(registered, "registered");
        // Stale metadata returns empty without touching memory, so the choice survives until a
        // fresh listing can confirm or reject it.
        if (!freshMetadata) {
            return Optional.empty();
        }
        String remembered = destinations.get(key);
        if (remembered == null) {
            return Optional.empty();
        }
        if (registered.stream().anyMatch(banner -> banner.id().equals(remembered))) {
            return Optional.of(remembered);
        }
        // Removed only after fresh metadata shows the banner is gone.
        destinations.remove(key);
        return Optional.empty();
    }

    public void forget(Key key) {
        destinations.remove(key);
    }

    public void forgetMap(int mapId) {
        // Drops this map id in every dimension.
        destinations.keySet().removeIf(key -> key.mapId() == mapId);
    }

    public void clear() {
        destinations.clear();
    }

    public int size() {
        return destinations.size();
    }

    public record Key(int mapId, String dimension) {
        /**
         * Negative map ids and blank dimensions are rejected.
         */
        public Key(int mapId, String dimension) {
            Objects.requireNonNull(dimension, "dimension");
            if (mapId < 0 || dimension.isBlank()) {
                throw new IllegalArgumentException("Valid map identity required");
            }
            this.mapId = mapId;
            this.dimension = dimension;
        }
    }
}
