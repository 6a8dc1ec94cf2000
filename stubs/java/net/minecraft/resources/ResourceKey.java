// Stand-in for Minecraft, not the game's code: a typed key, equal by value.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
