// Stand-in for Minecraft, not the game's code: a player on the server.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    private final String name;
    private final UUID uuid;
    private final ServerLevel level;
    private boolean removed;

    public ServerPlayer(String name, ServerLevel level) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getPlainTextName() {
        return name;
    }

    /**
     * Only removal counts here; the game also treats a player with no health as dead.
     */
    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public ServerLevel level() {
        return level;
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChest;
    }

    /** Host side: the player left the server. */
    public void setRemoved() {
        removed = true;
    }
}
