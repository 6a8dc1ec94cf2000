/*
 * Builds map data packets that show the holder's arrow at the map edge when they stand beyond the
 * area where the vanilla marker appears. eligible and outside decide whether a map qualifies, and
 * MapGeometry supplies the inside test and the edge marker. extend rewrites an existing packet's
 * decorations, and heartbeat builds a decorations-only packet from the map's current state and
 * passes it through extend. Whenever a condition fails, the given packet is returned as it is.
 */
package it.mek.mapanchor.server;

import it.mek.mapanchor.mixin.MapDataAccess;
import it.mek.mapanchor.navigation.MapGeometry;
import it.mek.mapanchor.network.MapMetadataPayload;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ClientboundMapItemDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public final class MapPackets {
    private MapPackets() {
    }

    /**
     * The player must hold this map, be in its dimension, and the map must track positions with a
     * scale from 0 to 4.
     */
    public static boolean eligible(MapItemSavedData data, MapId id, ServerPlayer player) {
        return acceptsMap(player, id)
                && data.dimension.equals(player.level().dimension())
                && ((MapDataAccess) data).mapanchor$isTrackingPosition()
                && data.scale >= 0 && data.scale <= 4;
    }

    public static boolean outside(MapItemSavedData data, ServerPlayer player) {
        return data.scale >= 0 && data.scale <= 4
                && data.dimension.equals(player.level().dimension())
                && !geometry(data).isVanillaMarkerInside(player.getX(), player.getZ());
    }

    public static ClientboundMapItemDataPacket extend(
            MapItemSavedData data,
            MapId id,
            ServerPlayer player,
            ClientboundMapItemDataPacket original) {
        // A null packet comes back null; any failed check returns the packet unchanged.
        if (original == null || !eligible(data, id, player) || !outside(data, player)) return original;

        // Icon coordinates and rotation come from MapGeometry, using the player's X, Z and yaw.
        MapGeometry.Marker marker = geometry(data).marker(player.getX(), player.getZ(), player.getYRot());
        var arrow = new MapDecoration(
                MapDecorationTypes.PLAYER,
                marker.iconX(),
                marker.iconZ(),
                (byte) marker.rotation(),
                Optional.empty());
        // Decorations are keyed by name, so the player's own entry is found by plain text name and
        // swapped for the arrow.
        List<MapDecoration> markers = RecipientMarkers.replaceOwn(
                ((MapDataAccess) data).mapanchor$getDecorations(),
                player.getPlainTextName(),
                arrow);
        // Id, scale, lock state and colour patch are kept from the original; only the decorations
        // change.
        return new ClientboundMapItemDataPacket(
                original.mapId(), original.scale(), original.locked(),
                Optional.of(markers), original.colorPatch());
    }

    public static ClientboundMapItemDataPacket heartbeat(MapItemSavedData data, MapId id, ServerPlayer player) {
        if (!acceptsMap(player, id)) return null;
        // The empty colour patch makes this packet carry decorations only, without pixel data.
        var original = new ClientboundMapItemDataPacket(
                id, data.scale, data.locked,
                Optional.of(List.copyOf(((MapDataAccess) data).mapanchor$getDecorations().values())),
                Optional.empty());
        return extend(data, id, player, original);
    }

    private static boolean acceptsMap(ServerPlayer player, MapId id) {
        // The map counts only when it is in either hand, the player is not removed and the client
        // has the channel.
        return !player.isRemoved()
                && (id.equals(player.getMainHandItem().get(DataComponents.MAP_ID))
                || id.equals(player.getOffhandItem().get(DataComponents.MAP_ID)))
                && ServerPlayNetworking.canSend(player, MapMetadataPayload.TYPE);
    }

    private static MapGeometry geometry(MapItemSavedData data) {
        return new MapGeometry(data.centerX, data.centerZ, data.scale);
    }
}
