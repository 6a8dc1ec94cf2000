// Stand-in for Minecraft, not the game's code: text layout where every character is 6 wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /**
     * Every code point counts as this fixed width here, while the game's Font adds up each glyph's
     * own advance from the loaded font, so widths and wrapping can differ.
     */
    private static final int CHARACTER_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    private static int width(String text) {
        return text.codePointCount(0, text.length()) * CHARACTER_WIDTH;
    }

    /** The longest start of the text that fits. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int characters = Math.max(0, Math.min(text.codePointCount(0, text.length()), maxWidth / CHARACTER_WIDTH));
        return text.substring(0, text.offsetByCodePoints(0, characters));
    }

    /** Word-wrapped lines that fit; a word longer than the width is cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) lines.add(new FormattedCharSequence(line));
                while (width(word) > maxWidth) {
                    String part = plainSubstrByWidth(word, maxWidth);
                    if (part.isEmpty()) break;
                    lines.add(new FormattedCharSequence(part));
                    word = word.substring(part.length());
                }
                line = word;
            }
            lines.add(new FormattedCharSequence(line));
        }
        return lines;
    }
}
