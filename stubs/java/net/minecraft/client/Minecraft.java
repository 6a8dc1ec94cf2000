// Stand-in for Minecraft, not the game's code: the client: its player, world, screen, HUD and sounds.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;

/** In one process, as in single-player: the local player follows its player on the server. */
public class Minecraft {
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final Options options = new Options();
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private ClientPacketListener connection;
    private ServerPlayer serverPlayer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** An object while joined, null after leaving. */
    public ClientPacketListener getConnection() {
        return connection;
    }

    public boolean isPaused() {
        return gui.screen() != null && gui.screen().isPauseScreen();
    }

    /** Runs the task at the start of the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Host side: joins as the given server player. */
    public void join(ServerPlayer source) {
        connection = new ClientPacketListener();
        serverPlayer = source;
        player = new LocalPlayer();
        follow();
    }

    /** Host side: leaves the server; fires the client's disconnect event. */
    public void leave() {
        ClientPacketListener handler = connection;
        gui.setScreen(null);
        connection = null;
        serverPlayer = null;
        player = null;
        level = null;
        tasks.clear();
        if (handler != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, this);
    }

    /** Host side: runs queued tasks, follows the server player, ticks the open screen, then END_CLIENT_TICK. */
    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
        if (serverPlayer != null) follow();
        if (gui.screen() != null) gui.screen().tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    private void follow() {
        player.copyFrom(serverPlayer);
        if (level == null || !level.dimension().equals(serverPlayer.level().dimension())) {
            level = new ClientLevel(serverPlayer.level().dimension());
        }
    }

    /** Host side: draws a frame, the HUD elements in order and then the open screen, into a recording. */
    public GuiGraphicsExtractor frame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
        for (HudElement element : HudElementRegistry.elements()) element.extractRenderState(graphics, DeltaTracker.ZERO);
        if (gui.screen() != null) gui.screen().extractRenderState(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }
}
