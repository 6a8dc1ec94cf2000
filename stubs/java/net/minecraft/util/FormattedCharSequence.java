// Stand-in for Minecraft, not the game's code: one line of laid-out text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
