/*
 * Checks how the guide book is recognised. GuideBook.create must give an item that isGuide accepts
 * and whose first page opens with the line "Holding a map". marked sets the mapanchor_guide flag
 * in an item's custom data, optionally alongside another key, to probe which items isGuide
 * accepts.
 */
package it.mek.mapanchor.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.WrittenBookContent;

import org.junit.jupiter.api.Test;

class GuideBookTest {
    private static ItemStack marked(ItemStack stack, boolean withOtherData) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("mapanchor_guide", true);
        if (withOtherData) tag.putBoolean("signed", true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    @Test
    void theGuideIsAMarkedWrittenBookWithContent() {
        ItemStack guide = GuideBook.create();
        assertTrue(GuideBook.isGuide(guide));
        assertEquals("Holding a map", guide.get(DataComponents.WRITTEN_BOOK_CONTENT).pages().getFirst().raw()
                .getString().lines().findFirst().orElseThrow());

        // A written book with content but no flag is not a guide.
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                Filterable.passThrough("Notes"), "Sam", 0, List.of(Filterable.passThrough(Component.literal("x"))), true));
        assertFalse(GuideBook.isGuide(book));
        // Adding the flag makes it one, and an extra custom-data key does not stop that.
        assertTrue(GuideBook.isGuide(marked(book, true)));
        // The flag alone is not enough: on a written book without content, or on a filled map,
        // isGuide is false.
        assertFalse(GuideBook.isGuide(marked(new ItemStack(Items.WRITTEN_BOOK), false)));
        assertFalse(GuideBook.isGuide(marked(new ItemStack(Items.FILLED_MAP), false)));
    }
}
