// Stand-in for Minecraft, not the game's code: the filled map item and the lookup of its data.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapItem extends Item {
    /** The server holds map data; a client level holds none here. */
    public static MapItemSavedData getSavedData(MapId id, Level level) {
        return id != null && level instanceof ServerLevel server ? server.getMapData(id) : null;
    }
}
