// Stand-in for Minecraft, not the game's code: a kind of map marker.
package net.minecraft.world.level.saveddata.maps;

public record MapDecorationType(String id) {
}
