// Stand-in for Minecraft, not the game's code: a player's main inventory, slot 0 held in the main hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;

    private final ItemStack[] items = new ItemStack[SIZE];
    private int changes;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    /** The first empty slot, or -1. */
    public int getFreeSlot() {
        for (int slot = 0; slot < SIZE; slot++) {
            if (items[slot].isEmpty()) return slot;
        }
        return -1;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack getSelectedItem() {
        // Always slot 0 here; the game returns the hotbar slot the player has selected.
        return items[0];
    }

    public void setChanged() {
        changes++;
    }

    public boolean contains(Predicate<ItemStack> test) {
        return Arrays.stream(items).anyMatch(test);
    }

    public ClientboundContainerSetSlotPacket createInventoryUpdatePacket(int slot) {
        return new ClientboundContainerSetSlotPacket(0, changes, slot, items[slot].copy());
    }
}
