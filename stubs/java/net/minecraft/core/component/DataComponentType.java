// Stand-in for Minecraft, not the game's code: the type of an item component.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
