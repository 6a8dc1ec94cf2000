/*
 * Checks that loading the settings file clamps each value into its range and falls back to
 * defaults when the JSON can't be parsed. load writes the given text to mapanchor.json and reads
 * it back through MapAnchorSettings.load. After each test the client's settings are saved again,
 * so the file no longer holds the test's values.
 */
package it.mek.mapanchor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MapAnchorSettingsTest {
    private static MapAnchorSettings load(String json) throws IOException {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("mapanchor.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        return MapAnchorSettings.load();
    }

    @AfterEach
    void restore() {
        MapAnchorClient.settings().save();
    }

    @Test
    void loadingClampsOutOfRangeValuesAndFallsBackOnBrokenFiles() throws IOException {
        MapAnchorSettings clamped = load("""
                {"scale": 9, "opacity": -1, "hudX": NaN, "hudY": 2, "arrivalRadius": 100,
                 "position": "MIDDLE", "sound": true}""");
        // Scale 9 is clamped to 1.5, opacity -1 to 0, a NaN hudX to 0, hudY 2 to 1 and
        // arrivalRadius 100 to 64. The unknown position name falls back to TOP_LEFT.
        assertEquals(1.5F, clamped.scale);
        assertEquals(0.0F, clamped.opacity);
        assertEquals(0.0F, clamped.hudX);
        assertEquals(1.0F, clamped.hudY);
        assertEquals(64.0, clamped.arrivalRadius);
        assertEquals(MapAnchorSettings.Position.TOP_LEFT, clamped.position);
        assertEquals(true, clamped.sound);

        MapAnchorSettings broken = load("{\"scale\": ");
        // A truncated file yields the defaults, scale 0.75 and sound off.
        assertEquals(0.75F, broken.scale);
        assertFalse(broken.sound);
        // A radius of 0.5 is raised to the lowest allowed value, 2.
        assertEquals(2.0, load("{\"arrivalRadius\": 0.5}").arrivalRadius);
    }
}
