/*
 * Registers the clientbound map-metadata payload type with its codec, then runs the register
 * methods of HeldMapSync and GuideBookDelivery when the mod initializes.
 */
package it.mek.mapanchor;

import it.mek.mapanchor.network.MapMetadataPayload;
import it.mek.mapanchor.server.GuideBookDelivery;
import it.mek.mapanchor.server.HeldMapSync;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class MapAnchor implements ModInitializer {

    @Override
    public void onInitialize() {
        PayloadTypeRegistry.clientboundPlay().register(MapMetadataPayload.TYPE, MapMetadataPayload.CODEC);
        HeldMapSync.register();
        GuideBookDelivery.register();
    }
}
