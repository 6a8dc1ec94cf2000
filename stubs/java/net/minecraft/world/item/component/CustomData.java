// Stand-in for Minecraft, not the game's code: free-form data on an item.
package net.minecraft.world.item.component;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;

public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    /** True when every entry of the given tag is present here with an equal value. */
    public boolean matchedBy(CompoundTag expected) {
        for (String key : expected.keySet()) {
            if (!Objects.equals(expected.get(key), tag.get(key))) return false;
        }
        return true;
    }
}
