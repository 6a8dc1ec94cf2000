// Stand-in for Mod Menu, not Mod Menu's code: a mod's Mod Menu entrypoint.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
