/*
 * Gives each joining player one guide book, retrying once per second until it can be placed. Joins
 * add the player's UUID to a set kept per server instance, and disconnects and server stop remove
 * entries again. Every 20th server tick the set is walked: each player is dropped, left for a
 * later pass, or given a book in a free inventory slot. Receipts are stored through
 * GuideBookState, so a player who already got a book, or already holds one, is not given another.
 */
package it.mek.mapanchor.server;

import it.mek.mapanchor.guide.GuideBook;
import it.mek.mapanchor.network.MapMetadataPayload;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;

public final class GuideBookDelivery {
    /**
     * IdentityHashMap compares servers by reference, so each running server instance has its own
     * set; SERVER_STOPPED removes that server's entry.
     */
    private static final Map<MinecraftServer, Set<UUID>> PENDING = new IdentityHashMap<>();

    private GuideBookDelivery() {
    }

    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                PENDING.computeIfAbsent(server, ignored -> new HashSet<>()).add(handler.player.getUUID()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            Set<UUID> pending = PENDING.get(server);
            if (pending != null) {
                pending.remove(handler.player.getUUID());
            }
        });
        ServerTickEvents.END_SERVER_TICK.register(GuideBookDelivery::tick);
        // The server passed to the event becomes the map key that is removed.
        ServerLifecycleEvents.SERVER_STOPPED.register(PENDING::remove);
    }

    private static void tick(MinecraftServer server) {
        // Only ticks divisible by 20 do work, for example 0, 20 and 40.
        if (server.getTickCount() % 20 != 0) return;
        Set<UUID> pending = PENDING.get(server);
        if (pending == null || pending.isEmpty()) return;

        Iterator<UUID> iterator = pending.iterator();
        while (iterator.hasNext()) {
            UUID playerId = iterator.next();
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            // The player is no longer online, so their entry is dropped rather than retried.
            if (player == null) {
                iterator.remove();
                continue;
            }
            // A client without the channel stays pending and is checked again next pass; this runs
            // before the stored receipt is read.
            if (!ServerPlayNetworking.canSend(player, MapMetadataPayload.TYPE)) continue;
            if (GuideBookState.hasReceived(server, playerId)) {
                iterator.remove();
                continue;
            }
            // Dead players stay pending until a pass finds them alive.
            if (!player.isAlive()) continue;
            // An existing copy counts as a delivery and is recorded, so later joins skip this
            // player.
            if (alreadyHasGuide(player)) {
                GuideBookState.recordReceived(server, playerId);
                iterator.remove();
                continue;
            }

            Inventory inventory = player.getInventory();
            int slot = inventory.getFreeSlot();
            // A full inventory leaves the player pending for the next pass.
            if (slot < 0) continue;
            ItemStack book = GuideBook.create();
            inventory.setItem(slot, book);
            inventory.setChanged();
            GuideBookState.recordReceived(server, playerId);
            iterator.remove();
            // The slot update is sent explicitly so the client shows the new item.
            player.connection.send(inventory.createInventoryUpdatePacket(slot));
        }
    }

    /**
     * Checks the inventory, the stack held on the cursor and every ender chest slot.
     */
    private static boolean alreadyHasGuide(ServerPlayer player) {
        if (player.getInventory().contains(GuideBook::isGuide)
                || GuideBook.isGuide(player.containerMenu.getCarried())) {
            return true;
        }
        PlayerEnderChestContainer enderChest = player.getEnderChestInventory();
        for (int slot = 0; slot < enderChest.getContainerSize(); slot++) {
            if (GuideBook.isGuide(enderChest.getItem(slot))) return true;
        }
        return false;
    }
}
