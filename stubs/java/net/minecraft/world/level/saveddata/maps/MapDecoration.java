// Stand-in for Minecraft, not the game's code: a marker on a map, in half-pixel bytes from the centre.
package net.minecraft.world.level.saveddata.maps;

import java.util.Optional;

import net.minecraft.network.chat.Component;

public record MapDecoration(MapDecorationType type, byte x, byte y, byte rot, Optional<Component> name) {
}
