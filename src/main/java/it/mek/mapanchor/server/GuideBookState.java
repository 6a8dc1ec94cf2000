/*
 * Stores guide delivery receipts in the server's command storage, one compound tag per player
 * under a key derived from the UUID; a missing entry reads as not received.
 */
package it.mek.mapanchor.server;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public final class GuideBookState {
    private GuideBookState() {
    }

    public static boolean hasReceived(MinecraftServer server, UUID playerId) {
        return server.getCommandStorage().get(key(playerId)).getBooleanOr("received", false);
    }

    static void recordReceived(MinecraftServer server, UUID playerId) {
        CompoundTag receipt = new CompoundTag();
        receipt.putBoolean("received", true);
        server.getCommandStorage().set(key(playerId), receipt);
    }

    private static Identifier key(UUID playerId) {
        // UUID.toString gives lowercase hex with hyphens, which fits identifier path rules.
        return Identifier.fromNamespaceAndPath("mapanchor", "guide_delivery/" + playerId);
    }
}
