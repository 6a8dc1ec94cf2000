// Stand-in for Mod Menu, not Mod Menu's code: its mod list and the config button of each mod.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ModMenu {
    private ModMenu() {
    }

    /** Host side: the config button, pressed over the given parent screen; null when no mod offers a screen. */
    public static Screen openConfigScreen(Screen parent) {
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            Screen screen = api.getModConfigScreenFactory().create(parent);
            if (screen != null) {
                Minecraft.getInstance().gui.setScreen(screen);
                return screen;
            }
        }
        return null;
    }

    /** The mod list, the usual parent of a config screen. */
    public static final class ModsScreen extends Screen {
        public ModsScreen() {
            super(Component.literal("Mods"));
        }
    }
}
