// Stand-in for Minecraft, not the game's code: plays sounds; keeps what was played for the host to read.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    private final List<SimpleSoundInstance> played = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
    }

    /** Host side: the sounds played, in order. */
    public List<SimpleSoundInstance> played() {
        return played;
    }
}
