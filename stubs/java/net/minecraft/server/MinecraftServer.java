// Stand-in for Minecraft, not the game's code: the server: its clock, players, levels, maps and storage.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.CommandStorage;

public class MinecraftServer {
    private static final long TICK_NANOS = 50_000_000L;

    private final PlayerList players = new PlayerList();
    private final CommandStorage storage = new CommandStorage();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Map<MapId, MapItemSavedData> maps = new HashMap<>();
    private int tickCount;
    private long lastTick;

    public MinecraftServer() {
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER)) levels.put(key, new ServerLevel(this, key));
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return players;
    }

    public CommandStorage getCommandStorage() {
        return storage;
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public MapItemSavedData getMapData(MapId id) {
        return maps.get(id);
    }

    /** Host side: stores a new map and returns its id. */
    public MapId addMap(MapItemSavedData data) {
        MapId id = new MapId(maps.size());
        maps.put(id, data);
        return id;
    }

    /**
     * Host side: a player joins in the overworld. The client is the local game, which declares its
     * registered receivers, or null for a client without the mod, which declares none.
     */
    public ServerPlayer join(String name, Minecraft client) {
        ServerPlayer player = new ServerPlayer(name, getLevel(Level.OVERWORLD));
        player.connection = new ServerGamePacketListenerImpl(player, client,
                client == null ? java.util.Set.of() : ClientPlayNetworking.registeredTypes());
        players.add(player);
        if (client != null) client.join(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection,
                payload -> ServerPlayNetworking.send(player, payload), this);
        return player;
    }

    /** Host side: a player leaves; their client leaves too. */
    public void leave(ServerPlayer player) {
        players.remove(player);
        player.setRemoved();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, this);
        if (player.connection.client() != null) player.connection.client().leave();
    }

    /**
     * Host side: one tick at the game's pace of 20 a second. Each held map updates its holder's
     * marker and, when its markers changed, its update packet goes to the holder, then the
     * end-of-tick listeners run.
     */
    public void tick() {
        long wait = lastTick + TICK_NANOS - System.nanoTime();
        if (lastTick != 0 && wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
            }
        }
        lastTick = System.nanoTime();
        tickCount++;
        for (ServerPlayer player : players.getPlayers()) {
            List<MapId> held = new ArrayList<>();
            for (var stack : List.of(player.getMainHandItem(), player.getOffhandItem())) {
                MapId id = stack.get(DataComponents.MAP_ID);
                if (id != null && !held.contains(id)) held.add(id);
            }
            for (MapId id : held) {
                MapItemSavedData data = MapItem.getSavedData(id, player.level());
                if (data == null) continue;
                data.tickCarriedBy(player);
                var packet = data.getUpdatePacket(id, player);
                if (packet != null) player.connection.send(packet);
            }
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Host side: the server stops. */
    public void stop() {
        for (ServerPlayer player : players.getPlayers()) leave(player);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
