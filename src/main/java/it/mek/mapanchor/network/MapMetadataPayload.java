/*
 * Encodes and decodes the metadata of up to two held maps as a custom packet. The stream starts
 * with a protocol number, then a map count. Each map follows with its fields, a banner count and
 * the banners. read must consume the fields in exactly the order write emits them. Decoded values
 * pass through the same record constructors, so the wire cannot produce a record that local code
 * could not build.
 */
package it.mek.mapanchor.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** State for at most the two held-map slots. */
public record MapMetadataPayload(List<MapMetadata> maps) implements CustomPacketPayload {
    /**
     * Written first, and read rejects any other value before it decodes anything else.
     */
    public static final int PROTOCOL = 1;
    public static final Type<MapMetadataPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("mapanchor", "held_maps_v1")
    );
    public static final StreamCodec<RegistryFriendlyByteBuf, MapMetadataPayload> CODEC =
            StreamCodec.ofMember(MapMetadataPayload::write, MapMetadataPayload::read);

    /**
     * At most two maps are allowed, with distinct mapIds. The list is copied so later changes to
     * the caller's list cannot break these checks.
     */
    public MapMetadataPayload {
        maps = List.copyOf(maps);
        if (maps.size() > 2) throw new IllegalArgumentException("Only held maps may be synchronized");
        var ids = new HashSet<Integer>();
        for (MapMetadata map : maps) {
            if (!ids.add(map.mapId())) throw new IllegalArgumentException("Duplicate map identity");
        }
    }

    @Override public Type<MapMetadataPayload> type() { return TYPE; }

    /**
     * Any change to this field order must be matched in read.
     */
    private void write(RegistryFriendlyByteBuf out) {
        out.writeVarInt(PROTOCOL);
        out.writeVarInt(maps.size());
        for (MapMetadata map : maps) {
            out.writeVarInt(map.mapId());
            out.writeInt(map.centerX()); out.writeInt(map.centerZ());
            // A single byte holds the scale because it is limited to 0 to 4; the 128-char cap on
            // writeUtf equals the record's dimension limit.
            out.writeByte(map.scale()); out.writeUtf(map.dimension(), 128);
            out.writeBoolean(map.locked());
            out.writeVarInt(map.banners().size());
            for (MapMetadata.Banner banner : map.banners()) {
                out.writeUtf(banner.id(), 128); out.writeInt(banner.x()); out.writeInt(banner.y());
                out.writeInt(banner.z()); out.writeUtf(banner.name(), 256); out.writeByte(banner.color());
            }
        }
    }

    private static MapMetadataPayload read(RegistryFriendlyByteBuf in) {
        if (in.readVarInt() != PROTOCOL) throw new IllegalArgumentException("Unsupported MapAnchor protocol");
        // The count is capped before the list is allocated, so a bad count cannot request a huge
        // ArrayList.
        int count = boundedCount(in.readVarInt(), 2);
        var maps = new ArrayList<MapMetadata>(count);
        for (int i = 0; i < count; i++) {
            int id = in.readVarInt(); int x = in.readInt(); int z = in.readInt();
            // readUnsignedByte yields 0 to 255, and MapMetadata then rejects a scale above 4.
            int scale = in.readUnsignedByte(); String dimension = in.readUtf(128);
            boolean locked = in.readBoolean();
            int bannerCount = boundedCount(in.readVarInt(), MapMetadata.MAX_BANNERS);
            var banners = new ArrayList<MapMetadata.Banner>(bannerCount);
            for (int j = 0; j < bannerCount; j++) {
                banners.add(new MapMetadata.Banner(
                        in.readUtf(128), in.readInt(), in.readInt(), in.readInt(),
                        in.readUtf(256), in.readUnsignedByte()
                ));
            }
            // A banner or map that breaks a record rule throws here, and the whole decode fails.
            maps.add(new MapMetadata(id, x, z, scale, dimension, locked, banners));
        }
        return new MapMetadataPayload(maps);
    }

    /**
     * A negative count, which a corrupt VarInt can produce, is rejected along with counts above
     * the maximum.
     */
    private static int boundedCount(int count, int maximum) {
        if (count < 0 || count > maximum) throw new IllegalArgumentException("Invalid metadata count");
        return count;
    }
}
