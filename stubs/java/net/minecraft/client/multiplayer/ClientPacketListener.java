// Stand-in for Minecraft, not the game's code: the client's side of a connection.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
