// Stand-in for Fabric API, not Fabric's code: sends payloads through their codec, as a connection would.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /** True when the player's client declared the type when it joined. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection.declared().contains(type);
    }

    /**
     * Encodes the payload into a buffer and decodes a copy from it; the copy is kept on the
     * connection and handed to the receiver of the player's client.
     */
    public static <T extends CustomPacketPayload> void send(ServerPlayer player, T payload) {
        @SuppressWarnings("unchecked")
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec =
                PayloadTypeRegistry.clientboundPlay().codec((CustomPacketPayload.Type<T>) payload.type());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buffer, payload);
        T copy = codec.decode(buffer);
        player.connection.payloads().add(copy);
        Minecraft client = player.connection.client();
        if (client != null) ClientPlayNetworking.deliver(client, copy);
    }
}
