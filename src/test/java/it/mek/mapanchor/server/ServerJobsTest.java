package it.mek.mapanchor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.mek.mapanchor.StandInGame;
import it.mek.mapanchor.guide.GuideBook;
import it.mek.mapanchor.network.MapMetadata;
import it.mek.mapanchor.network.MapMetadataPayload;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.junit.jupiter.api.Test;

class ServerJobsTest {
    @Test
    void heldMapBannersReachTheClientAndChangesAreSentAgain() {
        try (StandInGame game = new StandInGame()) {
            MapItemSavedData data = game.map(0, 0, 1);
            data.addBanner(StandInGame.banner(40, -20, DyeColor.RED, "Camp"));
            data.addBanner(StandInGame.banner(-10, 30, DyeColor.BLUE, "Mine"));
            ServerPlayer player = game.joinHolding("Alex", data);
            ServerPlayer withoutMod = game.server.join("Sam", null);
            withoutMod.getInventory().setItem(0, player.getMainHandItem());
            game.tick(5);

            assertTrue(withoutMod.connection.payloads().isEmpty());
            MapMetadata map = lastPayload(player).maps().getFirst();
            assertEquals(List.of(0, 0, 1), List.of(map.centerX(), map.centerZ(), map.scale()));
            assertEquals(List.of("banner--10,64,30", "banner-40,64,-20"),
                    map.banners().stream().map(MapMetadata.Banner::id).toList());
            assertEquals(List.of("Mine", "Camp"), map.banners().stream().map(MapMetadata.Banner::name).toList());
            assertEquals(DyeColor.BLUE.getId(), map.banners().getFirst().color());

            data.addBanner(StandInGame.banner(40, -20, DyeColor.RED, "Base\u0007"));
            game.tick(5);
            assertEquals("Base", lastPayload(player).maps().getFirst().banners().getLast().name());
        }
    }

    @Test
    void holderOffTheMapGetsAnEdgeArrowUntilBackInside() {
        try (StandInGame game = new StandInGame()) {
            MapItemSavedData data = game.map(0, 0, 0);
            data.addBanner(StandInGame.banner(10, 10, DyeColor.RED, "Camp"));
            ServerPlayer player = game.joinHolding("Alex", data);
            player.moveTo(300, 0, 90);
            // The first tick's packet is the game's own, extended through the mixin.
            game.tick(1);
            MapDecoration arrow = ownMarker(player);
            assertEquals(List.of(127, 0, 4), List.of((int) arrow.x(), (int) arrow.y(), (int) arrow.rot()));

            // Only the heartbeat carries an arrow turned on the spot; the game's packet is null.
            player.moveTo(300, 0, 270);
            game.tick(4);
            assertEquals(12, ownMarker(player).rot());
            assertNull(data.getUpdatePacket(player.getMainHandItem().get(DataComponents.MAP_ID), player));

            player.moveTo(5, 0, 90);
            game.tick(5);
            assertEquals(10, ownMarker(player).x());
        }
    }

    @Test
    void guideBookIsDeliveredOnceAndWaitsForAFreeSlot() {
        try (StandInGame game = new StandInGame()) {
            ServerPlayer first = game.server.join("Alex", game.client);
            game.tick(20);
            ItemStack book = first.getInventory().getItem(0);
            assertTrue(GuideBook.isGuide(book));
            assertEquals(GuideBook.PAGE_COUNT, book.get(DataComponents.WRITTEN_BOOK_CONTENT).pages().size());
            assertInstanceOf(ClientboundContainerSetSlotPacket.class, first.connection.sent().getLast());

            game.server.leave(first);
            ServerPlayer again = game.server.join("Alex", game.client);
            game.tick(20);
            assertFalse(again.getInventory().contains(GuideBook::isGuide));

            ServerPlayer full = game.server.join("Sam", game.client);
            for (int slot = 0; slot < 36; slot++) full.getInventory().setItem(slot, new ItemStack(Items.WRITTEN_BOOK));
            game.tick(20);
            assertFalse(full.getInventory().contains(GuideBook::isGuide));
            full.getInventory().setItem(7, ItemStack.EMPTY);
            game.tick(20);
            assertTrue(GuideBook.isGuide(full.getInventory().getItem(7)));
        }
    }

    private static MapDecoration ownMarker(ServerPlayer player) {
        return StandInGame.lastMapPacket(player).decorations().orElseThrow().stream()
                .filter(marker -> marker.type() == MapDecorationTypes.PLAYER).findFirst().orElseThrow();
    }

    private static MapMetadataPayload lastPayload(ServerPlayer player) {
        return (MapMetadataPayload) player.connection.payloads().getLast();
    }
}
