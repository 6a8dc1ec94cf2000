// Stand-in for Minecraft, not the game's code: records what a frame draws, in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> drawn = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void text(Font font, Component text, int x, int y, int color) {
        record(text.getString(), x, y, color);
    }

    /**
     * The shadow flag is ignored and only the text is recorded, while the game draws a drop shadow
     * under the text when the flag is true.
     */
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        record(text.text(), x, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        record(text.getString(), x - font.width(text) / 2, y, color);
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
        List<FormattedCharSequence> lines = font.split(text, width);
        for (int i = 0; i < lines.size(); i++) record(lines.get(i).text(), x, y + i * font.lineHeight, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d to %d,%d #%08x", x1, y1, x2, y2, color));
    }

    public void outline(int x, int y, int width, int height, int color) {
        drawn.add(String.format("outline %d,%d size %dx%d #%08x", x, y, width, height, color));
    }

    private void record(String text, int x, int y, int color) {
        texts.add(text);
        drawn.add(String.format("text %d,%d #%08x \"%s\"", x, y, color, text));
    }

    /** Host side: the texts drawn, in order. */
    public List<String> texts() {
        return texts;
    }

    /** Host side: everything drawn, in order. */
    public List<String> drawn() {
        return drawn;
    }
}
