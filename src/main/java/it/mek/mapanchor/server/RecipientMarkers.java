/*
 * Copies a marker map's values in iteration order into an immutable list, putting the replacement
 * at the recipient's key; if that key is absent, the replacement is appended.
 */
package it.mek.mapanchor.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RecipientMarkers {
    private RecipientMarkers() {
    }

    static <T> List<T> replaceOwn(Map<String, T> markers, String recipient, T replacement) {
        List<T> result = new ArrayList<>(markers.size() + 1);
        boolean replaced = false;
        for (var entry : markers.entrySet()) {
            if (entry.getKey().equals(recipient)) {
                result.add(replacement);
                replaced = true;
            } else {
                result.add(entry.getValue());
            }
        }
        // For example, keys a and b with recipient c give a, b, then the replacement.
        if (!replaced) result.add(replacement);
        return List.copyOf(result);
    }
}
