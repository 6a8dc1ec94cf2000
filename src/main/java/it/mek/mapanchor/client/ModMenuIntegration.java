/*
 * Hands Mod Menu a factory that opens the settings screen on the shared settings, with Mod Menu's
 * screen as parent.
 */
package it.mek.mapanchor.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.client.gui.screens.Screen;

public final class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return parent -> new SettingsScreen(MapAnchorClient.settings(), parent);
	}
}
