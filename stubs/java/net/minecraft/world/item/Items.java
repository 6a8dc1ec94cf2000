// Stand-in for Minecraft, not the game's code: the items that the mod names.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item();
    public static final Item WRITTEN_BOOK = new Item();
    public static final Item FILLED_MAP = new MapItem();

    private Items() {
    }
}
