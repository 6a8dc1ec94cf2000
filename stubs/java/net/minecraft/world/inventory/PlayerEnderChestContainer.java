// Stand-in for Minecraft, not the game's code: a player's ender chest.
package net.minecraft.world.inventory;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class PlayerEnderChestContainer {
    private final ItemStack[] items = new ItemStack[27];

    public PlayerEnderChestContainer() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    /**
     * An out-of-range slot throws here, unlike Minecraft, which returns an empty stack.
     */
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }
}
