// Stand-in for Minecraft, not the game's code: a piece of text, literal or translated.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent empty() {
        return new MutableComponent("", null, null, new Object[0]);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return new MutableComponent(null, key, fallback, new Object[0]);
    }
}
