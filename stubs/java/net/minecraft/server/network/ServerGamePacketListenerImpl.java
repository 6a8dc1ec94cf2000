// Stand-in for Minecraft, not the game's code: the server's side of a player's connection.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** In one process, as in single-player: the client is the local Minecraft, or null for a client without the mod. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final Minecraft client;
    private final Set<CustomPacketPayload.Type<?>> declared;
    private final List<Packet<?>> sent = new ArrayList<>();
    private final List<CustomPacketPayload> payloads = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player, Minecraft client, Set<CustomPacketPayload.Type<?>> declared) {
        this.player = player;
        this.client = client;
        this.declared = Set.copyOf(declared);
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    /** Host side: the packets sent, in order. */
    public List<Packet<?>> sent() {
        return sent;
    }

    /** Host side: the payloads sent, as the client decoded them. */
    public List<CustomPacketPayload> payloads() {
        return payloads;
    }

    public Minecraft client() {
        return client;
    }

    public Set<CustomPacketPayload.Type<?>> declared() {
        return declared;
    }
}
