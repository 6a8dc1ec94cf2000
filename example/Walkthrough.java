/*
 * Drives one scripted single-player session through the mod's features and prints what the player
 * sees at each stage. main builds a map centred at 0,0 with three banners and registers it with
 * the server. It then joins a player and alternates moves, key presses and screen clicks with
 * calls to tick, which advances the server and the client together. hud and screen print the texts
 * of a freshly drawn frame, and markers prints the decorations from the last map packet sent. The
 * run ends by printing the saved settings file and stopping the server.
 */
import com.terraformersmc.modmenu.ModMenu;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMapItemDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapBanner;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.lwjgl.glfw.GLFW;

/**
 * Plays the game's part on the stand-in game (stubs/), not the real one: started by the stand-in
 * loader, which has read fabric.mod.json, applied the mixins and called the entrypoints, it runs a
 * server and a client in one process, as single-player does, and prints what the player sees.
 */
public final class Walkthrough {
    /**
     * Every helper below uses this one server and this client, so all steps act on the same world
     * and the same open screen.
     */
    private static final MinecraftServer SERVER = new MinecraftServer();
    private static final Minecraft CLIENT = Minecraft.getInstance();

    public static void main(String[] args) throws Exception {
        // Scale 0 covers 128 blocks, so centred at 0,0 the map spans -64 to 64 on both axes, and
        // all three banners lie inside it.
        MapItemSavedData map = new MapItemSavedData(0, 0, (byte) 0, true, false, Level.OVERWORLD);
        map.addBanner(banner(30, 20, DyeColor.RED, "Forge"));
        map.addBanner(banner(-40, 50, DyeColor.BLUE, "Mîne"));
        map.addBanner(banner(10, -45, DyeColor.GREEN, "Farm"));
        ItemStack held = new ItemStack(Items.FILLED_MAP);
        // addMap returns the id that links the held filled map to this data.
        held.set(DataComponents.MAP_ID, SERVER.addMap(map));

        section("Alex joins, holding a map centred at 0,0 with three banners");
        ServerPlayer alex = SERVER.join("Alex", CLIENT);
        // After twenty ticks, slot 0 is expected to hold the guide book that is read next.
        tick(20);
        ItemStack guide = alex.getInventory().getItem(0);
        WrittenBookContent book = guide.get(DataComponents.WRITTEN_BOOK_CONTENT);
        System.out.println("Guide book in slot 0: \"" + book.title().raw() + "\", " + book.pages().size() + " pages");
        // Blank lines between paragraphs print as " | ", so the first page fits on one line.
        System.out.println("Page 1: " + book.pages().getFirst().raw().getString().replace("\n\n", " | "));
        alex.getInventory().setItem(1, guide);
        // The guide moves to slot 1 so the map can take slot 0.
        alex.getInventory().setItem(0, held);
        tick(10);
        markers(alex);

        section("Alex walks east, off the map");
        // At one block per tick this is 140 ticks. Yaw 270 faces east, and x 160 is 96 blocks past
        // the east edge at 64.
        walk(alex, 20, 0, 160, 0, 270);
        hud();
        markers(alex);

        section("Alex walks back onto the map");
        // Yaw 90 faces west, back toward the map. x 40 is 24 blocks inside the edge.
        walk(alex, 160, 0, 40, 0, 90);
        tick(8);
        hud();
        markers(alex);

        section("The banner list key, a search for \"mine\" and a pick");
        KeyMapping.press(GLFW.GLFW_KEY_B);
        tick(1);
        screen();
        // Lowercase "mine" is expected to find the accented name Mîne.
        CLIENT.gui.screen().type("mine");
        screen();
        CLIENT.gui.screen().click("Mîne");
        tick(2);
        hud();

        section("Alex walks to the chosen banner");
        // The walk from 40,0 to -39,50 is hypot(79, 50) ≈ 93.5 blocks, so it takes 94 one-tick
        // steps. It ends one block from the Mîne banner at -40,50, and the 20 ticks after it give
        // the arrival time to show.
        walk(alex, 40, 0, -39, 50, 45);
        tick(20);
        hud();

        section("The settings key: sound switched, then Done");
        KeyMapping.press(GLFW.GLFW_KEY_M);
        tick(1);
        screen();
        CLIENT.gui.screen().click("Sound: ");
        CLIENT.gui.screen().click("Done");

        section("Mod Menu's config button over its mod list, then Done");
        // The config screen is opened as Mod Menu would open it from its mod list. The print after
        // Done shows which screen is open again.
        ModMenu.openConfigScreen(new ModMenu.ModsScreen());
        screen();
        CLIENT.gui.screen().click("Done");
        System.out.println("Back on: " + CLIENT.gui.screen().getClass().getSimpleName());
        CLIENT.gui.setScreen(null);

        // The settings are saved under the loader's config directory and printed exactly as
        // written.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("mapanchor.json");
        section("The settings file " + file);
        System.out.print(Files.readString(file));
        SERVER.stop();
    }

    /**
     * Every banner stands at y 64, with its name as a literal component.
     */
    private static MapBanner banner(int x, int z, DyeColor color, String name) {
        return new MapBanner(new BlockPos(x, 64, z), color, Optional.of(Component.literal(name)));
    }

    /** Steps a block a tick in a straight line, facing yaw degrees. */
    private static void walk(ServerPlayer player, double fromX, double fromZ, double toX, double toZ, float yaw) {
        // Taking the ceiling of the straight-line distance keeps each step at most one block: 20
        // to 160 gives 140 steps. A zero-length walk makes no steps and ticks nothing.
        int steps = (int) Math.ceil(Math.hypot(toX - fromX, toZ - fromZ));
        for (int step = 1; step <= steps; step++) {
            // Positions start at step 1, so the start point itself is never set, and the last step
            // lands exactly on the end point.
            player.moveTo(fromX + (toX - fromX) * step / steps, fromZ + (toZ - fromZ) * step / steps, yaw);
            tick(1);
        }
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            SERVER.tick();
            CLIENT.tick();
        }
    }

    private static void section(String title) {
        System.out.println();
        System.out.println("== " + title);
    }

    private static void hud() {
        // hud and screen both take their texts from a freshly drawn frame. screen labels them with
        // the open screen's class name, so it needs a screen to be open.
        print("HUD", CLIENT.frame(0, 0).texts());
    }

    private static void screen() {
        print(CLIENT.gui.screen().getClass().getSimpleName(), CLIENT.frame(0, 0).texts());
    }

    private static void print(String what, List<String> texts) {
        // An empty frame prints "(nothing)" rather than a blank line.
        System.out.println(what + ": " + (texts.isEmpty() ? "(nothing)" : String.join(" / ", texts)));
    }

    private static void markers(ServerPlayer player) {
        // Of all packets sent to the player, the reduce keeps the last map-data packet.
        // orElseThrow stops the run if none was sent, and the call below does the same if that
        // packet carries no decorations.
        ClientboundMapItemDataPacket packet = player.connection.sent().stream()
                .filter(ClientboundMapItemDataPacket.class::isInstance)
                .map(ClientboundMapItemDataPacket.class::cast).reduce((first, second) -> second).orElseThrow();
        System.out.println("Map markers sent: " + packet.decorations().orElseThrow().stream()
                .map(marker -> marker.type().id() + " at " + marker.x() + "," + marker.y() + " turned " + marker.rot())
                .toList());
    }
}
