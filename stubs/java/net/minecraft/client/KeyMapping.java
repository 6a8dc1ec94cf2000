// Stand-in for Minecraft, not the game's code: a named key with its queued presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> REGISTERED = new LinkedHashMap<>();

    private final String name;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    /** Counts down one queued press. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public static void register(KeyMapping mapping) {
        if (REGISTERED.putIfAbsent(mapping.name, mapping) != null) {
            throw new IllegalArgumentException("Duplicate key mapping " + mapping.name);
        }
    }

    /** Host side: a press of the keyboard key with that GLFW code, queued on each mapping bound to it. */
    public static void press(int keyCode) {
        for (KeyMapping mapping : REGISTERED.values()) {
            if (mapping.keyCode == keyCode) mapping.clickCount++;
        }
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
