// Stand-in for Minecraft, not the game's code: the sixteen dye colours.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE("white", 0xF0F0F0), ORANGE("orange", 0xF08020), MAGENTA("magenta", 0xC040C0),
    LIGHT_BLUE("light_blue", 0x40B0E0), YELLOW("yellow", 0xF0D040), LIME("lime", 0x80D020),
    PINK("pink", 0xF090B0), GRAY("gray", 0x505050), LIGHT_GRAY("light_gray", 0xA0A0A0),
    CYAN("cyan", 0x20A0A0), PURPLE("purple", 0x8030B0), BLUE("blue", 0x3040B0),
    BROWN("brown", 0x805030), GREEN("green", 0x507020), RED("red", 0xB03020), BLACK("black", 0x202020);

    private final String name;
    private final int color;

    DyeColor(String name, int color) {
        this.name = name;
        this.color = color;
    }

    /** Ids run from 0 to 15 in declaration order; an id outside them gives white. */
    public static DyeColor byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : WHITE;
    }

    public int getId() {
        return ordinal();
    }

    public String getName() {
        return name;
    }

    /** The dye's colour as opaque ARGB. */
    public int getTextureDiffuseColor() {
        return 0xFF000000 | color;
    }
}
