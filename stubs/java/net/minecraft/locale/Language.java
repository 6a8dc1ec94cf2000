// Stand-in for Minecraft, not the game's code: the English text of every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;

public final class Language {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private static Map<String, String> entries;

    private Language() {
    }

    /** Fills %s and %1$s-style arguments in order; a Component argument gives its text. */
    public static String format(String key, String fallback, Object[] args) {
        String pattern = entries().getOrDefault(key, fallback != null ? fallback : key);
        Matcher matcher = ARGUMENT.matcher(pattern);
        StringBuilder text = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (!matcher.group().equals("%%")) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(text, Matcher.quoteReplacement(replacement));
        }
        return matcher.appendTail(text).toString();
    }

    private static synchronized Map<String, String> entries() {
        if (entries != null) return entries;
        Map<String, String> loaded = new HashMap<>();
        try {
            for (URL root : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                // Folders on the class path; the stand-in runs the mod from its build folders.
                if (!"file".equals(root.getProtocol())) continue;
                try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                    // Only en_us.json is read, whatever languageCode is set, while the game lays
                    // the selected language over English.
                    for (Path file : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).toList()) {
                        if (!Files.isRegularFile(file)) continue;
                        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> entry
                                    : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                                loaded.put(entry.getKey(), entry.getValue().getAsString());
                            }
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        entries = Map.copyOf(loaded);
        return entries;
    }
}
