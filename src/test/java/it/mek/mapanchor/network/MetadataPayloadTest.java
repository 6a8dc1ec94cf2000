/*
 * Checks the limits that MapMetadata, its Banner and MapMetadataPayload enforce, both when built
 * and when decoded from bytes. Every listed constructor call must throw IllegalArgumentException.
 * rejects writes hand-made bytes into a buffer and expects the codec's decode to throw the same
 * exception.
 */
package it.mek.mapanchor.network;

import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

class MetadataPayloadTest {
    private static final MapMetadata.Banner CAMP = new MapMetadata.Banner("banner-1,64,2", 1, 64, 2, "Camp ✓", 15);

    private static MapMetadata map(int id, List<MapMetadata.Banner> banners) {
        return new MapMetadata(id, -128, 256, 4, "minecraft:the_nether", true, banners);
    }

    @Test
    void validationRejectsValuesPastTheLimits() {
        // Each case breaks one limit. For banners: an empty id, a 129-character id, a
        // 257-character name, colour 16, a coordinate of 60,000,001. For maps: a negative id,
        // scale 5, a coordinate of -60,000,001, a dimension that is not a resource id, a repeated
        // banner, 257 banners. For payloads: a repeated map id, or three maps.
        for (Runnable invalid : List.<Runnable>of(
                () -> new MapMetadata.Banner("", 0, 0, 0, "", 0),
                () -> new MapMetadata.Banner("x".repeat(129), 0, 0, 0, "", 0),
                () -> new MapMetadata.Banner("a", 0, 0, 0, "n".repeat(257), 0),
                () -> new MapMetadata.Banner("a", 0, 0, 0, "", 16),
                () -> new MapMetadata.Banner("a", 60_000_001, 0, 0, "", 0),
                () -> new MapMetadata(-1, 0, 0, 0, "minecraft:overworld", false, List.of()),
                () -> new MapMetadata(0, 0, 0, 5, "minecraft:overworld", false, List.of()),
                () -> new MapMetadata(0, 0, -60_000_001, 0, "minecraft:overworld", false, List.of()),
                () -> new MapMetadata(0, 0, 0, 0, "Not An Id", false, List.of()),
                () -> map(0, List.of(CAMP, CAMP)),
                () -> map(0, Collections.nCopies(257, CAMP)),
                () -> new MapMetadataPayload(List.of(map(1, List.of()), map(1, List.of()))),
                () -> new MapMetadataPayload(List.of(map(1, List.of()), map(2, List.of()), map(3, List.of()))))) {
            assertThrows(IllegalArgumentException.class, invalid::run);
        }
        // Values right at the limits (a 128-character id, 60,000,000 and a 256-character name) are
        // accepted.
        new MapMetadata.Banner("x".repeat(128), 60_000_000, 0, 0, "n".repeat(256), 0);
    }

    private static void rejects(Consumer<RegistryFriendlyByteBuf> write) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        write.accept(buffer);
        assertThrows(IllegalArgumentException.class, () -> MapMetadataPayload.CODEC.decode(buffer));
    }

    @Test
    void decodingRejectsAnotherProtocolAndBadCounts() {
        // Version 2 is rejected, and with version 1 the map counts 3 and -1 are rejected.
        rejects(out -> out.writeVarInt(2).writeVarInt(0));
        rejects(out -> out.writeVarInt(1).writeVarInt(3));
        rejects(out -> out.writeVarInt(1).writeVarInt(-1));
        // A full map header is written in order (id, two ints, scale byte, dimension, boolean) and
        // then a banner count of 257, which is rejected.
        rejects(out -> out.writeVarInt(1).writeVarInt(1).writeVarInt(0).writeInt(0).writeInt(0).writeByte(0)
                .writeUtf("minecraft:overworld", 128).writeBoolean(false).writeVarInt(257));
    }
}
