// Stand-in for Minecraft, not the game's code: the open screen and the HUD's visibility.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /** Removes the open screen and sets up the next at the window's GUI size; null closes. */
    public void setScreen(Screen next) {
        Screen previous = screen;
        screen = next;
        if (previous != null && previous != next) previous.removed();
        if (next != null) next.init(minecraft, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
    }

    public static final class Hud {
        private boolean hidden;

        public boolean isHidden() {
            return hidden;
        }

        /** Host side: hides or shows the HUD, as F1 does. */
        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }
    }
}
