// Stand-in for Minecraft, not the game's code: a tag of named values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CompoundTag {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public void putBoolean(String key, boolean value) {
        entries.put(key, value);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return entries.get(key) instanceof Boolean value ? value : fallback;
    }

    public Set<String> keySet() {
        return entries.keySet();
    }

    /**
     * get gives the stored Boolean itself, unlike Minecraft, which returns a byte tag.
     */
    public Object get(String key) {
        return entries.get(key);
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.entries.putAll(entries);
        return copy;
    }
}
