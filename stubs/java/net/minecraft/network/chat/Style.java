// Stand-in for Minecraft, not the game's code: bold and italic flags of text.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(false, false);

    private final boolean bold;
    private final boolean italic;

    private Style(boolean bold, boolean italic) {
        this.bold = bold;
        this.italic = italic;
    }

    public Style withBold(Boolean value) {
        return new Style(value, italic);
    }

    public Style withItalic(Boolean value) {
        return new Style(bold, value);
    }
}
