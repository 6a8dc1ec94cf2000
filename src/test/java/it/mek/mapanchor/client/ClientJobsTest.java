package it.mek.mapanchor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.ModMenu;

import it.mek.mapanchor.StandInGame;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientJobsTest {
    private final StandInGame game = new StandInGame();

    @AfterEach
    void close() {
        game.close();
        MapAnchorSettings settings = MapAnchorClient.settings();
        settings.resetHud();
        settings.sound = false;
        settings.save();
    }

    private ServerPlayer joinWithBanners() {
        MapItemSavedData data = game.map(0, 0, 0);
        data.addBanner(StandInGame.banner(20, 10, DyeColor.RED, "Forge"));
        data.addBanner(StandInGame.banner(-30, 40, DyeColor.BLUE, "Mîne"));
        return game.joinHolding("Alex", data);
    }

    private List<String> hud() {
        return game.client.frame(0, 0).texts();
    }

    @Test
    void hudShowsTheWayBackAndTheReentryNotice() {
        MapAnchorClient.settings().sound = true;
        ServerPlayer player = joinWithBanners();
        for (int x = 200; x > 180; x--) {
            player.moveTo(x, 0, 90);
            game.tick(1);
        }
        assertEquals(List.of("Back to the map", "Off the map by 117 blocks, approaching", "Go ahead"), hud());
        game.client.gui.hud.setHidden(true);
        assertEquals(List.of(), hud());
        game.client.gui.hud.setHidden(false);

        player.moveTo(10, 0, 90);
        game.tick(12);
        assertTrue(hud().contains("Back on the map"), hud().toString());
        assertEquals(1, game.client.getSoundManager().played().size());
    }

    @Test
    void bannerListSearchAndPickSetTheDestinationThenArrivalIsNoticed() {
        ServerPlayer player = joinWithBanners();
        game.tick(6);
        KeyMapping.press("key.mapanchor.banners");
        game.tick(1);
        Screen screen = game.client.gui.screen();
        assertInstanceOf(BannerScreen.class, screen);
        screen.type("MINE");
        assertEquals(List.of("Mîne"), ((BannerScreen) screen).visibleBanners().stream().map(b -> b.name()).toList());
        screen.click("Mîne");
        assertNull(game.client.gui.screen());
        game.tick(1);
        assertEquals("To Mîne", hud().getFirst());

        player.moveTo(-29, 41, 0);
        game.tick(20);
        assertTrue(hud().contains("Arrived at Mîne"), hud().toString());
    }

    @Test
    void toggleIsSavedAndModMenuScreenReturnsToItsParent() throws IOException {
        joinWithBanners();
        KeyMapping.press("key.mapanchor.settings");
        game.tick(1);
        game.client.gui.screen().click("Sound: OFF");
        assertTrue(settingsFile().get("sound").getAsBoolean());

        Screen parent = new ModMenu.ModsScreen();
        Screen config = ModMenu.openConfigScreen(parent);
        assertInstanceOf(SettingsScreen.class, config);
        config.click("Done");
        assertSame(parent, game.client.gui.screen());
    }

    @Test
    void rightDragInTheEditorSavesACustomPosition() throws IOException {
        game.client.gui.setScreen(new SettingsScreen(MapAnchorClient.settings(), null));
        game.client.gui.screen().click("Edit HUD");
        Screen editor = game.client.gui.screen();
        assertInstanceOf(HudEditorScreen.class, editor);
        game.client.frame(0, 0);

        editor.mouseClicked(new MouseButtonEvent(10, 10, 1), false);
        editor.mouseDragged(new MouseButtonEvent(300, 150, 1), 290, 140);
        editor.mouseReleased(new MouseButtonEvent(300, 150, 1));
        JsonObject saved = settingsFile();
        assertTrue(saved.get("customPosition").getAsBoolean());
        assertTrue(saved.get("hudX").getAsFloat() > 0.4F, saved.toString());
    }

    @Test
    void leavingTheServerClearsTheHud() {
        ServerPlayer player = joinWithBanners();
        player.moveTo(200, 0, 90);
        game.tick(6);
        assertEquals("Back to the map", hud().getFirst());

        game.server.leave(player);
        assertNull(MapAnchorClient.navigation().snapshot());
        assertNull(MapAnchorClient.navigation().activeId());
        game.server.join("Alex", game.client);
        game.tick(1);
        assertEquals(List.of(), hud());
    }

    private static JsonObject settingsFile() throws IOException {
        return JsonParser.parseString(Files.readString(
                FabricLoader.getInstance().getConfigDir().resolve("mapanchor.json"))).getAsJsonObject();
    }
}
