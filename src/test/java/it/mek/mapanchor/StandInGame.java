/*
 * Shared fixtures the tests drive: one server plus the client, factories for maps and banners, a
 * join that puts a registered map in slot 0, a tick loop, and a lookup of the newest map packet
 * sent to a player. Tests create an instance, build a map and join, tick, and close it when done.
 */
package it.mek.mapanchor;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMapItemDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapBanner;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/** The stand-in server and the local client, in one process as in single-player. */
public final class StandInGame implements AutoCloseable {
    public final MinecraftServer server = new MinecraftServer();
    /**
     * getInstance returns the process-wide client, so every instance shares it. close makes it
     * leave after the server stops.
     */
    public final Minecraft client = Minecraft.getInstance();

    /** A tracking, unlocked overworld map. */
    public MapItemSavedData map(int centerX, int centerZ, int scale) {
        return new MapItemSavedData(centerX, centerZ, (byte) scale, true, false, Level.OVERWORLD);
    }

    public static MapBanner banner(int x, int z, DyeColor color, String name) {
        // Only x, z, colour and name vary; every banner stands at y 64.
        return new MapBanner(new BlockPos(x, 64, z), color, Optional.of(Component.literal(name)));
    }

    /** Joins a player with the local client, holding the map in the main hand. */
    public ServerPlayer joinHolding(String name, MapItemSavedData data) {
        ServerPlayer player = server.join(name, client);
        ItemStack stack = new ItemStack(Items.FILLED_MAP);
        // addMap registers the data and returns the id that the stack's MAP_ID component points
        // to.
        MapId id = server.addMap(data);
        stack.set(DataComponents.MAP_ID, id);
        player.getInventory().setItem(0, stack);
        return player;
    }

    /** Server then client, at the game's pace. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            client.tick();
        }
    }

    public static ClientboundMapItemDataPacket lastMapPacket(ServerPlayer player) {
        List<ClientboundMapItemDataPacket> packets = player.connection.sent().stream()
                .filter(ClientboundMapItemDataPacket.class::isInstance)
                .map(ClientboundMapItemDataPacket.class::cast).toList();
        // getLast throws NoSuchElementException if no map packet has been sent yet.
        return packets.getLast();
    }

    @Override
    public void close() {
        server.stop();
        client.leave();
    }
}
