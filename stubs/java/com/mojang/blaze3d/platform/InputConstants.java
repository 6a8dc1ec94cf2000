// Stand-in for Minecraft, not the game's code: kinds of input.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYBOARD
    }
}
