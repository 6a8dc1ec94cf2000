// Stand-in for Fabric API, not Fabric's code: the HUD elements in drawing order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    /** The game's own elements hold no element here: the stand-in draws nothing for them. */
    private static final List<Entry> ELEMENTS = new ArrayList<>(List.of(new Entry(VanillaHudElements.CHAT, null)));

    private HudElementRegistry() {
    }

    public static void attachElementBefore(Identifier before, Identifier id, HudElement element) {
        int index = -1;
        for (int i = 0; i < ELEMENTS.size(); i++) {
            if (ELEMENTS.get(i).id().equals(before)) index = i;
            if (ELEMENTS.get(i).id().equals(id)) throw new IllegalArgumentException("Duplicate HUD element " + id);
        }
        if (index < 0) throw new IllegalArgumentException("Unknown HUD element " + before);
        ELEMENTS.add(index, new Entry(id, Objects.requireNonNull(element)));
    }

    /** Host side: the elements to draw, in order. */
    public static List<HudElement> elements() {
        return ELEMENTS.stream().map(Entry::element).filter(Objects::nonNull).toList();
    }

    private record Entry(Identifier id, HudElement element) {
    }
}
