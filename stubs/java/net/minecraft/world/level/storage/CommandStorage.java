// Stand-in for Minecraft, not the game's code: tags stored by id, kept with the world.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

public class CommandStorage {
    private final Map<Identifier, CompoundTag> entries = new HashMap<>();

    /** The stored tag, or a new empty one. */
    public CompoundTag get(Identifier id) {
        CompoundTag tag = entries.get(id);
        return tag == null ? new CompoundTag() : tag.copy();
    }

    public void set(Identifier id, CompoundTag tag) {
        entries.put(id, tag.copy());
    }
}
