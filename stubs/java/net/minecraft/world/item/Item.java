// Stand-in for Minecraft, not the game's code: an item kind.
package net.minecraft.world.item;

public class Item {
}
