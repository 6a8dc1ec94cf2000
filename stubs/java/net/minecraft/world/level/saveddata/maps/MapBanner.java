// Stand-in for Minecraft, not the game's code: a banner marked on a map.
package net.minecraft.world.level.saveddata.maps;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

public record MapBanner(BlockPos pos, DyeColor color, Optional<Component> name) {
    /** One id per position. */
    public String getId() {
        return "banner-" + pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }
}
