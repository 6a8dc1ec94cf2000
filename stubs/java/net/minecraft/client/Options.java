// Stand-in for Minecraft, not the game's code: the client's options.
package net.minecraft.client;

public class Options {
    public String languageCode = "en_us";
}
