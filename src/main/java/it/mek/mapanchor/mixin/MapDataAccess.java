/*
 * A mixin accessor that exposes the private decorations map and trackingPosition flag of
 * MapItemSavedData, so other code can read them directly.
 */
package it.mek.mapanchor.mixin;

import java.util.Map;

import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MapItemSavedData.class)
public interface MapDataAccess {
    @Accessor("decorations")
    Map<String, MapDecoration> mapanchor$getDecorations();

    @Accessor("trackingPosition")
    boolean mapanchor$isTrackingPosition();
}
