/*
 * Checks that RecipientMarkers.replaceOwn lists the map's values in insertion order, swapping the
 * value under the recipient's name for the marker or appending the marker when the name is absent,
 * and returns a list that cannot be changed.
 */
package it.mek.mapanchor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RecipientMarkersTest {
    @Test
    void theRecipientsMarkerIsReplacedInPlaceOrAppended() {
        Map<String, String> markers = new LinkedHashMap<>();
        markers.put("Sam", "sam");
        markers.put("Alex", "alex");
        markers.put("banner-1", "banner");
        List<String> replaced = RecipientMarkers.replaceOwn(markers, "Alex", "arrow");
        assertEquals(List.of("sam", "arrow", "banner"), replaced);
        // The map still holds alex, so the first call left it unchanged; Kim is no key, so the
        // arrow is appended after all three values.
        assertEquals(List.of("sam", "alex", "banner", "arrow"), RecipientMarkers.replaceOwn(markers, "Kim", "arrow"));
        assertThrows(UnsupportedOperationException.class, () -> replaced.add("more"));
    }
}
