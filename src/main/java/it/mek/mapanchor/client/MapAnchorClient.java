/*
 * Client entry point that loads the settings once, builds the single ClientNavigation, and
 * publishes both through static accessors for screens created later. It routes map metadata
 * packets, disconnects and end-of-tick updates to the navigation. Two key bindings, B and M by
 * default, open the banner and settings screens. The HUD element is attached before chat.
 */
package it.mek.mapanchor.client;

import com.mojang.blaze3d.platform.InputConstants;

import it.mek.mapanchor.network.MapMetadataPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public final class MapAnchorClient implements ClientModInitializer {
	/**
	 * Both fields stay null until onInitializeClient runs, so the accessors return null before
	 * then.
	 */
	private static ClientNavigation activeNavigation;
	private static MapAnchorSettings activeSettings;

	static ClientNavigation navigation() {
		return activeNavigation;
	}

	static MapAnchorSettings settings() {
		return activeSettings;
	}

	@Override
	public void onInitializeClient() {
		MapAnchorSettings settings = MapAnchorSettings.load();
		activeSettings = settings;
		ClientNavigation navigation = new ClientNavigation(settings);
		activeNavigation = navigation;
		KeyMapping.Category controls =
				KeyMapping.Category.register(Identifier.fromNamespaceAndPath("mapanchor", "controls"));
		KeyMapping bannerKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.mapanchor.banners", InputConstants.Type.KEYBOARD, GLFW.GLFW_KEY_B, controls));
		KeyMapping settingsKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.mapanchor.settings", InputConstants.Type.KEYBOARD, GLFW.GLFW_KEY_M, controls));
		ClientPlayNetworking.registerGlobalReceiver(MapMetadataPayload.TYPE, (payload, context) ->
				context.client().execute(() -> navigation.accept(context.client(), payload)));
		// Clears navigation state whenever the connection ends.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> navigation.reset());
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			navigation.tick(client);
			// Each queued press is drained every tick; a screen opens only with a player present
			// and no other screen open, and other presses are discarded.
			while (bannerKey.consumeClick()) {
				if (client.player != null && client.gui.screen() == null) {
					client.gui.setScreen(new BannerScreen(navigation));
				}
			}
			while (settingsKey.consumeClick()) {
				if (client.player != null && client.gui.screen() == null) {
					client.gui.setScreen(new SettingsScreen(settings, null));
				}
			}
		});
		// Drawn before the chat element, so chat renders above the HUD.
		HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
				Identifier.fromNamespaceAndPath("mapanchor", "navigation"), new NavigationHud(navigation, settings));
	}
}
