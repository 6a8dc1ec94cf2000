// Stand-in for Minecraft, not the game's code: the time between frames.
package net.minecraft.client;

public final class DeltaTracker {
    public static final DeltaTracker ZERO = new DeltaTracker();

    private DeltaTracker() {
    }
}
