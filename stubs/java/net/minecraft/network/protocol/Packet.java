// Stand-in for Minecraft, not the game's code: a packet to a client.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
