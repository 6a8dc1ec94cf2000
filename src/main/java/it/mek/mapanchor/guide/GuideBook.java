/*
 * Builds a written-book item whose pages come from translation keys numbered 01 to 17, and later
 * recognizes such books by a boolean marker in their custom data. Each page is a bold title, a
 * blank line, then a body, all as translatable components. The English text is read once, when the
 * class initializes, from the bundled en_us.json and attached as the fallback for each key, so a
 * client without the translation still shows English. The marker key is the only link between
 * create and isGuide.
 */
package it.mek.mapanchor.guide;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.WrittenBookContent;

public final class GuideBook {
    public static final int PAGE_COUNT = 17;
    private static final String MARKER = "mapanchor_guide";
    /**
     * Filled during class initialization; if the resource or any of the 34 title and body keys is
     * missing, initialization fails and no method of this class can be used.
     */
    private static final Map<String, String> ENGLISH = loadEnglish();

    private GuideBook() {
    }

    public static ItemStack create() {
        ArrayList<Filterable<Component>> pages = new ArrayList<>(PAGE_COUNT);
        for (int page = 1; page <= PAGE_COUNT; page++) {
            // Zero-pads to two digits, so page 3 becomes "mapanchor.guide.03" and page 12
            // "mapanchor.guide.12"; loadEnglish builds keys the same way, so both must change
            // together.
            String prefix = "mapanchor.guide." + (page < 10 ? "0" : "") + page;
            Component content = Component.empty()
                    .append(translated(prefix + ".title").withStyle(style -> style.withBold(true)))
                    .append("\n\n")
                    .append(translated(prefix + ".body"));
            // A pass-through Filterable carries the same text for filtered and unfiltered readers.
            pages.add(Filterable.passThrough(content));
        }

        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        book.set(DataComponents.WRITTEN_BOOK_CONTENT,
                new WrittenBookContent(Filterable.passThrough("MapAnchor"), "Wayfinder", 0, pages, true));
        book.set(DataComponents.CUSTOM_NAME,
                Component.literal("MapAnchor").withStyle(style -> style.withItalic(false)));

        CompoundTag marker = new CompoundTag();
        marker.putBoolean(MARKER, true);
        book.set(DataComponents.CUSTOM_DATA, CustomData.of(marker));
        return book;
    }

    public static boolean isGuide(ItemStack stack) {
        // Only written books with content qualify, so the same marker placed on any other item is
        // not treated as a guide.
        if (!stack.is(Items.WRITTEN_BOOK) || !stack.has(DataComponents.WRITTEN_BOOK_CONTENT)) {
            return false;
        }
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return false;
        }
        CompoundTag expected = new CompoundTag();
        expected.putBoolean(MARKER, true);
        // Builds the same one-entry tag that create stores, and asks the stored data to match it.
        return data.matchedBy(expected);
    }

    private static MutableComponent translated(String key) {
        // A client that knows the key uses its own language; otherwise it shows the English string
        // loaded at startup.
        return Component.translatableWithFallback(key, ENGLISH.get(key));
    }

    private static Map<String, String> loadEnglish() {
        String resource = "/assets/mapanchor/lang/en_us.json";
        try (InputStream stream = GuideBook.class.getResourceAsStream(resource)) {
            if (stream == null) {
                throw new IllegalStateException("Missing guide translations");
            }
            JsonObject catalog = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            HashMap<String, String> result = new HashMap<>();
            for (int page = 1; page <= PAGE_COUNT; page++) {
                String prefix = "mapanchor.guide." + (page < 10 ? "0" : "") + page;
                for (String suffix : new String[] {".title", ".body"}) {
                    String key = prefix + suffix;
                    result.put(key, catalog.get(key).getAsString());
                }
            }
            // The result is an unmodifiable copy, so the shared map cannot change after
            // initialization.
            return Map.copyOf(result);
        } catch (IOException exception) {
            throw new IllegalStateException("Could not load guide translations", exception);
        }
    }
}
