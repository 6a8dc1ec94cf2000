// Stand-in for Minecraft, not the game's code: the kinds of map marker in use.
package net.minecraft.world.level.saveddata.maps;

public final class MapDecorationTypes {
    public static final MapDecorationType PLAYER = new MapDecorationType("player");
    public static final MapDecorationType PLAYER_OFF_MAP = new MapDecorationType("player_off_map");
    public static final MapDecorationType BANNER = new MapDecorationType("banner");

    private MapDecorationTypes() {
    }
}
