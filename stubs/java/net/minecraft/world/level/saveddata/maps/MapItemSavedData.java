// Stand-in for Minecraft, not the game's code: a map's area, banners and markers.
package net.minecraft.world.level.saveddata.maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundMapItemDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class MapItemSavedData {
    public final int centerX;
    public final int centerZ;
    public final ResourceKey<Level> dimension;
    public final byte scale;
    public final boolean locked;
    private final boolean trackingPosition;
    /** Markers by key: a holder's plain-text name, or a banner's id. */
    private final Map<String, MapDecoration> decorations = new LinkedHashMap<>();
    private final Map<String, MapBanner> bannerMarkers = new LinkedHashMap<>();
    /** The markers last sent to each holder. */
    private final Map<Player, List<MapDecoration>> sentMarkers = new HashMap<>();

    public MapItemSavedData(int centerX, int centerZ, byte scale, boolean trackingPosition, boolean locked,
            ResourceKey<Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.trackingPosition = trackingPosition;
        this.locked = locked;
        this.dimension = dimension;
    }

    public Collection<MapBanner> getBanners() {
        return List.copyOf(bannerMarkers.values());
    }

    /** Host side: marks a banner, or replaces the one at the same position. */
    public void addBanner(MapBanner banner) {
        bannerMarkers.put(banner.getId(), banner);
        decorations.put(banner.getId(), new MapDecoration(MapDecorationTypes.BANNER,
                pixelByte(banner.pos().getX() - centerX), pixelByte(banner.pos().getZ() - centerZ), (byte) 0,
                banner.name()));
    }

    /**
     * Host side, each tick for a holder: their marker under their plain-text name, PLAYER within 63
     * map pixels of the centre and turned to their facing, PLAYER_OFF_MAP pinned to the edge beyond.
     */
    public void tickCarriedBy(ServerPlayer player) {
        if (!trackingPosition || !player.level().dimension().equals(dimension)) {
            decorations.remove(player.getPlainTextName());
            return;
        }
        double x = player.getX() - centerX;
        double z = player.getZ() - centerZ;
        int blocksPerPixel = 1 << scale;
        boolean inside = Math.abs(x / blocksPerPixel) <= 63 && Math.abs(z / blocksPerPixel) <= 63;
        byte rotation = inside ? (byte) Math.floorMod(Math.round(player.getYRot() / 22.5F), 16) : 0;
        decorations.put(player.getPlainTextName(), new MapDecoration(
                inside ? MapDecorationTypes.PLAYER : MapDecorationTypes.PLAYER_OFF_MAP,
                pixelByte(x), pixelByte(z), rotation, Optional.empty()));
    }

    private byte pixelByte(double blocks) {
        return (byte) Math.clamp(Math.round(blocks / (1 << scale) * 2.0D), -128L, 127L);
    }

    /** The current markers, with no colour patch; null when they are the ones last sent to this holder. */
    public Packet<?> getUpdatePacket(MapId mapId, Player player) {
        List<MapDecoration> markers = List.copyOf(decorations.values());
        if (markers.equals(sentMarkers.put(player, markers))) return null;
        return new ClientboundMapItemDataPacket(mapId, scale, locked, Optional.of(markers), Optional.empty());
    }

    public record MapPatch(int startX, int startY, int width, int height, byte[] mapColors) {
    }
}
