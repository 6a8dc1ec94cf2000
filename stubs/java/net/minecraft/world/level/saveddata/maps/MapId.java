// Stand-in for Minecraft, not the game's code: the id of a map.
package net.minecraft.world.level.saveddata.maps;

public record MapId(int id) {
}
