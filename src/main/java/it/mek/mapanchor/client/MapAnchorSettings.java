/*
 * Persistent client options held in public fields that screens edit directly and the HUD and
 * navigation read. load maps the config-directory JSON with Gson and falls back to defaults when
 * the file is missing, empty or unreadable. save sanitizes first and then writes through a
 * temporary file and a move. sanitize swaps non-finite numbers and a null position for defaults,
 * then clamps each numeric field into its range.
 */
package it.mek.mapanchor.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.LoggerFactory;

public final class MapAnchorSettings {
	public enum Position {
		TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT;

		/**
		 * Translation key from the constant name, e.g. TOP_RIGHT gives
		 * mapanchor.position.top_right.
		 */
		public String key() {
			return "mapanchor.position." + name().toLowerCase(Locale.ROOT);
		}
	}

	private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("mapanchor.json");

	/**
	 * Gson builds instances through the no-argument constructor, so these defaults stay for any
	 * field the JSON omits.
	 */
	public boolean distance = true;
	public boolean direction = true;
	public boolean notifications = true;
	public boolean sound = false;
	public float scale = 0.75f;
	public Position position = Position.TOP_LEFT;
	public boolean compact = false;
	public float opacity = 0.60f;
	public boolean customPosition = false;
	/**
	 * Fractions from 0 to 1, written by the editor's drag together with customPosition.
	 */
	public float hudX = 0.0f;
	public float hudY = 0.0f;
	public boolean rememberDestination = true;
	public boolean arrivalNotifications = true;
	public double arrivalRadius = 8.0;

	public static MapAnchorSettings load() {
		if (Files.isRegularFile(FILE)) {
			try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
				MapAnchorSettings settings = JSON.fromJson(reader, MapAnchorSettings.class);
				// Gson returns null for an empty file, which falls through to defaults.
				if (settings != null) {
					settings.sanitize();
					return settings;
				}
			} catch (IOException | RuntimeException exception) {
				LoggerFactory.getLogger("MapAnchor").warn("Could not read MapAnchor settings; using defaults", exception);
			}
		}
		return new MapAnchorSettings();
	}

	public boolean save() {
		// Sanitizing first keeps out-of-range values out of the file.
		sanitize();
		// The JSON is written to mapanchor.json.tmp and then moved over the real file, so an
		// atomic move never leaves it half-written.
		Path temp = FILE.resolveSibling(FILE.getFileName() + ".tmp");
		try {
			Files.createDirectories(FILE.getParent());
			Files.writeString(temp, JSON.toJson(this) + System.lineSeparator(), StandardCharsets.UTF_8);
			try {
				Files.move(temp, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (AtomicMoveNotSupportedException exception) {
				Files.move(temp, FILE, StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		} catch (IOException exception) {
			LoggerFactory.getLogger("MapAnchor").warn("Could not save MapAnchor settings", exception);
			// A false result lets the editor show its save-failed warning.
			return false;
		}
	}

	private void sanitize() {
		// The finite checks come before clamping because Math.clamp passes NaN through; e.g. a
		// scale of 3 becomes 1.5.
		if (!Float.isFinite(scale)) scale = 0.75f;
		scale = Math.clamp(scale, 0.5f, 1.5f);
		if (!Float.isFinite(opacity)) opacity = 0.60f;
		opacity = Math.clamp(opacity, 0.0f, 1.0f);
		if (!Float.isFinite(hudX)) hudX = 0.0f;
		if (!Float.isFinite(hudY)) hudY = 0.0f;
		hudX = Math.clamp(hudX, 0.0f, 1.0f);
		hudY = Math.clamp(hudY, 0.0f, 1.0f);
		if (!Double.isFinite(arrivalRadius)) arrivalRadius = 8.0;
		arrivalRadius = Math.clamp(arrivalRadius, 2.0, 64.0);
		// A null position, such as from "position": null, falls back to TOP_LEFT.
		if (position == null) position = Position.TOP_LEFT;
	}

	/**
	 * Resets only HUD appearance and placement; the toggles and arrival radius keep their values,
	 * and nothing is saved here.
	 */
	public void resetHud() {
		scale = 0.75f;
		opacity = 0.60f;
		compact = false;
		customPosition = false;
		hudX = 0.0f;
		hudY = 0.0f;
		position = Position.TOP_LEFT;
	}
}
