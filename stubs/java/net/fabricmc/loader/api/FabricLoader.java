// Stand-in for Fabric Loader, not Fabric's code: the game directory and the entrypoints of the booted mod.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.StandInLauncher;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Under the game directory, which the build sets under target/ with a system property. */
    public Path getConfigDir() {
        return Path.of(System.getProperty("stand-in.gameDir", "target/run"), "config");
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return StandInLauncher.entrypoints(key).stream().map(type::cast).toList();
    }
}
