// Stand-in for Minecraft, not the game's code: a player's position, facing and held items.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public abstract class Player {
    private final Inventory inventory = new Inventory();
    private ItemStack offhand = ItemStack.EMPTY;
    private double x;
    private double z;
    private float yRot;

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }

    public ItemStack getOffhandItem() {
        return offhand;
    }

    /** Host side: walks the player to x, z, facing yRot degrees. */
    public void moveTo(double x, double z, float yRot) {
        this.x = x;
        this.z = z;
        this.yRot = yRot;
    }

    public void setOffhandItem(ItemStack stack) {
        offhand = stack;
    }

    /** Host side: takes another player's position and held items, as an update from the server would. */
    public void copyFrom(Player other) {
        moveTo(other.x, other.z, other.yRot);
        for (int slot = 0; slot < Inventory.SIZE; slot++) inventory.setItem(slot, other.inventory.getItem(slot));
        offhand = other.offhand;
    }
}
