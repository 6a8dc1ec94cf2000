/*
 * Every fifth server tick, each player whose client accepts MapMetadataPayload gets metadata for
 * the distinct maps held in the main hand and offhand. The payload is sent when it differs from
 * the last one, when the dimension changed, or once every 20 ticks as a refresh. For held maps
 * where the player stands outside the vanilla marker area, heartbeat packets carry an extended
 * arrow. STATES keeps each player's last payload, dimension and extended map ids between passes,
 * and is cleared on disconnect and server stop. One MetadataCycle per pass builds each map's
 * metadata at most once across all players.
 */
package it.mek.mapanchor.server;

import it.mek.mapanchor.network.MapMetadata;
import it.mek.mapanchor.network.MapMetadataPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.saveddata.maps.MapBanner;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public final class HeldMapSync {
    private static final Map<UUID, State> STATES = new HashMap<>();

    /**
     * extended holds the ids of maps that got an extended arrow on the previous pass.
     */
    private record State(MapMetadataPayload payload, String dimension, Set<Integer> extended) {}

    private HeldMapSync() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(HeldMapSync::tick);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> STATES.remove(handler.player.getUUID()));
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> STATES.clear());
    }

    private static void tick(MinecraftServer server) {
        // Combined with the modulo-20 check below, every fourth pass resends the payload even when
        // nothing changed.
        if (server.getTickCount() % 5 != 0) return;

        // Scoped to one pass, so two players holding the same map share one built snapshot.
        MetadataCycle snapshots = new MetadataCycle();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!ServerPlayNetworking.canSend(player, MapMetadataPayload.TYPE)) continue;
            // Insertion order puts the main hand first; the key check skips the offhand when it
            // holds the same map id.
            Map<MapId, MapItemSavedData> held = new LinkedHashMap<>();
            for (ItemStack stack : new ItemStack[]{player.getMainHandItem(), player.getOffhandItem()}) {
                MapId id = stack.get(DataComponents.MAP_ID);
                if (id == null || held.containsKey(id)) continue;
                MapItemSavedData data = MapItem.getSavedData(id, player.level());
                if (data != null) held.put(id, data);
            }
            ArrayList<MapMetadata> maps = new ArrayList<>(held.size());
            for (var entry : held.entrySet()) {
                // If building throws, computeIfAbsent stores nothing, so the next player holding
                // that map tries again.
                try {
                    maps.add(snapshots.get(entry.getKey(), () -> metadata(entry.getKey(), entry.getValue())));
                } catch (IllegalArgumentException ignored) {
                    // Skip metadata that fails validation.
                }
            }
            MapMetadataPayload payload = new MapMetadataPayload(maps);
            String dimension = player.level().dimension().identifier().toString();
            State previous = STATES.get(player.getUUID());
            // The comparison uses the payload's equals, so stable ordering inside the metadata
            // keeps unchanged maps from being resent every pass.
            if (previous == null
                    || !previous.payload().equals(payload)
                    || !previous.dimension().equals(dimension)
                    || server.getTickCount() % 20 == 0) {
                ServerPlayNetworking.send(player, payload);
            }

            HashSet<Integer> extended = new HashSet<>();
            for (var entry : held.entrySet()) {
                MapId id = entry.getKey();
                MapItemSavedData data = entry.getValue();
                boolean outside = MapPackets.eligible(data, id, player)
                        && MapPackets.outside(data, player);
                if (outside) extended.add(id.id());
                // A map that is inside now but was extended last pass still gets one heartbeat;
                // extend then returns the unmodified packet, replacing the client's edge arrow
                // with the vanilla decorations.
                if (!outside && (previous == null || !previous.extended().contains(id.id()))) continue;
                var packet = MapPackets.heartbeat(data, id, player);
                // heartbeat returns null when the player no longer holds the map or cannot receive
                // the channel.
                if (packet != null) {
                    player.connection.send(packet);
                }
            }
            // Set.copyOf stores an immutable snapshot for comparison on the next pass.
            STATES.put(player.getUUID(), new State(payload, dimension, Set.copyOf(extended)));
        }
    }

    static final class MetadataCycle {
        private final Map<MapId, MapMetadata> snapshots = new HashMap<>();

        MapMetadata get(MapId id, Supplier<MapMetadata> create) {
            return snapshots.computeIfAbsent(id, ignored -> create.get());
        }
    }

    /**
     * Banners are sorted by id before the MAX_BANNERS cap, so the same map yields the same list
     * and the same capped subset on every pass.
     */
    static MapMetadata metadata(MapId id, MapItemSavedData data) {
        List<MapMetadata.Banner> banners = data.getBanners().stream()
                .sorted(Comparator.comparing(MapBanner::getId))
                .limit(MapMetadata.MAX_BANNERS)
                .map(banner -> new MapMetadata.Banner(
                        banner.getId(),
                        banner.pos().getX(), banner.pos().getY(), banner.pos().getZ(),
                        displayName(banner.name().map(component -> component.getString()).orElse("")),
                        banner.color().getId()))
                .toList();
        return new MapMetadata(
                id.id(),
                data.centerX,
                data.centerZ,
                data.scale,
                data.dimension.identifier().toString(),
                data.locked,
                banners);
    }

    // Drops control characters and keeps at most 128 code points.
    private static String displayName(String text) {
        // Filtering runs before the limit, so 130 code points with 2 control characters keep all
        // 128 remaining ones.
        StringBuilder out = new StringBuilder();
        text.codePoints()
                .filter(code -> !Character.isISOControl(code))
                .limit(128)
                .forEach(out::appendCodePoint);
        return out.toString();
    }
}
