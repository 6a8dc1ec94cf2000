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

    /** The game directory comes from the system property that the build sets under target/. */
    public Path getGameDir() {
        return Path.of(System.getProperty("stand-in.gameDir", "target/run"));
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return StandInLauncher.entrypoints(key).stream().map(type::cast).toList();
    }
}
