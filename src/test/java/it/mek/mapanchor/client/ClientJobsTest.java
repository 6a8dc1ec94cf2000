/*
 * Runs the client side of the mod against one game. The tests cover the HUD off the map and back
 * on, the banner list's filter, order, paging, search and pick, the sound toggle reached by key
 * and by Mod Menu, and a drag in the HUD editor. Each test joins through a helper that builds a
 * 128-block map at 0,0 with named banners. Results are read from drawn frame texts or from the
 * saved settings file. After each test the game closes and the shared settings are reset and
 * saved, so no test sees another's HUD or sound changes.
 */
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientJobsTest {
    private final StandInGame game = new StandInGame();

    @AfterEach
    void close() {
        game.close();
        // The settings belong to the client and outlive each game, so they are reset here and
        // written back to the file.
        MapAnchorSettings settings = MapAnchorClient.settings();
        settings.resetHud();
        settings.sound = false;
        settings.save();
    }

    private ServerPlayer joinWithBanners(int posts) {
        MapItemSavedData data = game.map(0, 0, 0);
        data.addBanner(StandInGame.banner(20, 10, DyeColor.RED, "Forge"));
        // Forge is red and Mîne is blue. Each post stands at x = 5·(8−n), so Post 1 is at 35 down
        // to Post 7 at 5, all of them blue and on z 0.
        data.addBanner(StandInGame.banner(-30, 40, DyeColor.BLUE, "Mîne"));
        // The nearest post has the last name.
        for (int n = 1; n <= posts; n++) data.addBanner(StandInGame.banner(5 * (8 - n), 0, DyeColor.BLUE, "Post " + n));
        return game.joinHolding("Alex", data);
    }

    /** The names on the open banner list's rows. */
    private String rows() {
        // Only labels ending in ")" count as banner rows. The name is the text before " (".
        return String.join(", ", game.client.gui.screen().children().stream().map(row -> row.getMessage().getString())
                .filter(text -> text.endsWith(")")).map(text -> text.substring(0, text.indexOf(" ("))).toList());
    }

    private List<String> hud() {
        return game.client.frame(0, 0).texts();
    }

    @Test
    void hudShowsTheWayBackAndTheReentryNotice() {
        MapAnchorClient.settings().sound = true;
        int sounds = game.client.getSoundManager().played().size();
        ServerPlayer player = joinWithBanners(0);
        // Twenty one-block steps west from x 200 end at 181, which is 181 − 64 = 117 blocks past
        // the east edge, as the expected HUD line says.
        for (int x = 200; x > 180; x--) {
            player.moveTo(x, 0, 90);
            game.tick(1);
        }
        assertEquals(List.of("Back to the map", "Off the map by 117 blocks, approaching", "Go ahead"), hud());
        // Hiding the HUD leaves the frame with no texts. It is shown again before the next step.
        game.client.gui.hud.setHidden(true);
        assertEquals(List.of(), hud());
        game.client.gui.hud.setHidden(false);

        player.moveTo(10, 0, 90);
        // After the jump to x 10, twelve ticks are enough for the re-entry notice. With sound on,
        // exactly one more sound has been played.
        game.tick(12);
        assertTrue(hud().contains("Back on the map"), hud().toString());
        assertEquals(sounds + 1, game.client.getSoundManager().played().size());
    }

    @Test
    void bannerListPagesFiltersSearchAndPickSetTheDestinationThenArrivalIsNoticed() {
        ServerPlayer player = joinWithBanners(7);
        game.tick(6);
        KeyMapping.press(GLFW.GLFW_KEY_B);
        game.tick(1);
        Screen screen = game.client.gui.screen();
        // A page holds six rows. In name order, the first page shows Forge, Mîne and Posts 1 to 4
        // of the nine banners.
        assertEquals("Forge, Mîne, Post 1, Post 2, Post 3, Post 4", rows());
        // One click on the colour button drops the red Forge and keeps the blue banners, still in
        // name order.
        screen.click("Colour: All");
        assertEquals("Mîne, Post 1, Post 2, Post 3, Post 4, Post 5", rows());
        // In distance order the posts come nearest first, from Post 7 at x 5 to Post 2 at x 30.
        screen.click("Order: Name");
        assertEquals("Post 7, Post 6, Post 5, Post 4, Post 3, Post 2", rows());
        // The next page holds the remaining two.
        screen.click(">");
        assertEquals("Post 1, Mîne", rows());
        // Search ignores both case and the accent, so MINE finds Mîne.
        screen.type("MINE");
        assertEquals("Mîne", rows());
        // Picking a row closes the list, and one tick later the HUD leads with the destination.
        screen.click("Mîne");
        assertNull(game.client.gui.screen());
        game.tick(1);
        assertEquals("To Mîne", hud().getFirst());
        // Dropping the map and holding it again brings the destination back.
        var map = player.getMainHandItem();
        // With slot 0 emptied, the HUD draws no text at all.
        player.getInventory().setItem(0, ItemStack.EMPTY);
        game.tick(5);
        assertEquals(List.of(), hud());
        player.getInventory().setItem(0, map);
        game.tick(6);
        assertEquals("To Mîne", hud().getFirst());

        // -29,41 is about 1.4 blocks from the banner at -30,40. The 20 ticks give the arrival time
        // to register.
        player.moveTo(-29, 41, 0);
        game.tick(20);
        assertTrue(hud().contains("Arrived at Mîne"), hud().toString());
    }

    @Test
    void toggleIsSavedAndModMenuScreenReturnsToItsParent() throws IOException {
        joinWithBanners(0);
        KeyMapping.press(GLFW.GLFW_KEY_M);
        game.tick(1);
        // The toggle is written to the file at once, before any Done.
        game.client.gui.screen().click("Sound: OFF");
        assertTrue(settingsFile().get("sound").getAsBoolean());

        Screen parent = new ModMenu.ModsScreen();
        // openConfigScreen is expected to give the mod's SettingsScreen with the given parent, and
        // Done must show that same parent again.
        Screen config = ModMenu.openConfigScreen(parent);
        assertInstanceOf(SettingsScreen.class, config);
        config.click("Done");
        assertSame(parent, game.client.gui.screen());
    }

    @Test
    void rightDragInTheEditorSavesACustomPosition() throws IOException {
        // The screen is opened directly, with no parent and with the client's own settings, so the
        // saved position is among what close() later resets.
        game.client.gui.setScreen(new SettingsScreen(MapAnchorClient.settings(), null));
        game.client.gui.screen().click("Edit HUD");
        Screen editor = game.client.gui.screen();
        assertInstanceOf(HudEditorScreen.class, editor);
        game.client.frame(0, 0);

        // Button 1 is the right button. Pressing at 10,10, dragging by 290,140 and releasing at
        // 300,150 must save a custom position whose hudX is above 0.4.
        editor.mouseClicked(new MouseButtonEvent(10, 10, 1), false);
        editor.mouseDragged(new MouseButtonEvent(300, 150, 1), 290, 140);
        editor.mouseReleased(new MouseButtonEvent(300, 150, 1));
        JsonObject saved = settingsFile();
        assertTrue(saved.get("customPosition").getAsBoolean());
        assertTrue(saved.get("hudX").getAsFloat() > 0.4F, saved.toString());
    }

    private static JsonObject settingsFile() throws IOException {
        // Reads the saved mapanchor.json back from the loader's config directory.
        return JsonParser.parseString(Files.readString(
                FabricLoader.getInstance().getConfigDir().resolve("mapanchor.json"))).getAsJsonObject();
    }
}
