/*
 * Hooks the return of MapItemSavedData.getUpdatePacket. When the recipient is a server player and
 * a map data packet was produced, that packet is replaced by the one MapPackets.extend builds for
 * this map, map id and player. Any other return value, including null or a packet for a non-server
 * player, passes through unchanged.
 */
package it.mek.mapanchor.mixin;

import it.mek.mapanchor.server.MapPackets;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundMapItemDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MapItemSavedData.class)
abstract class MapItemSavedDataMixin {
    @Inject(method = "getUpdatePacket", at = @At("RETURN"), cancellable = true)
    private void mapanchor$extendOwnMarker(MapId mapId, Player player, CallbackInfoReturnable<Packet<?>> callback) {
        if (player instanceof ServerPlayer serverPlayer
                && callback.getReturnValue() instanceof ClientboundMapItemDataPacket packet) {
            // The double cast through Object is needed because the mixin class does not extend
            // MapItemSavedData at compile time; at runtime this is the target instance.
            callback.setReturnValue(MapPackets.extend((MapItemSavedData) (Object) this, mapId, serverPlayer, packet));
        }
    }
}
