// Stand-in for Fabric Loader, not Fabric's code: reads fabric.mod.json, applies its mixins and calls its entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Boots once per process: Mixin with the stand-in service, one transforming class loader for the
 * game's stand-in types, the mod, the example and the tests, then the main and client entrypoints.
 */
public final class StandInLauncher {
    private static final Map<String, List<Object>> ENTRYPOINTS = new HashMap<>();
    private static StandInClassLoader classes;

    private StandInLauncher() {
    }

    /** Boots, then runs the main method of the class named first, loaded through the booted loader. */
    public static void main(String[] args) throws Exception {
        ClassLoader loader = boot();
        Thread.currentThread().setContextClassLoader(loader);
        Method main = loader.loadClass(args[0]).getMethod("main", String[].class);
        main.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }

    public static synchronized ClassLoader boot() {
        if (classes != null) return classes;
        try {
            System.setProperty("mixin.service", StandInMixinService.class.getName());
            MixinBootstrap.init();
            JsonObject mod;
            ClassLoader libraries = StandInLauncher.class.getClassLoader();
            try (Reader reader = new InputStreamReader(
                    libraries.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            // Only plain config names are read here; Fabric Loader also accepts objects that tie a
            // config to one environment.
            for (JsonElement config : array(mod, "mixins")) Mixins.addConfiguration(config.getAsString());
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            classes = new StandInClassLoader(libraries, StandInMixinService.transformer());

            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            for (String key : entrypoints.keySet()) {
                List<Object> instances = new ArrayList<>();
                // Names must be classes with a no-argument constructor here; Fabric Loader also
                // accepts adapter objects and Class::member references.
                for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                    instances.add(classes.loadClass(name.getAsString()).getDeclaredConstructor().newInstance());
                }
                ENTRYPOINTS.put(key, instances);
            }
            // Server entrypoints are loaded but never run here, and client ones always run; Fabric
            // Loader picks them by environment.
            invoke("main", "onInitialize");
            invoke("client", "onInitializeClient");
            return classes;
        } catch (ReflectiveOperationException | IOException exception) {
            throw new IllegalStateException("Could not boot the mod", exception);
        }
    }

    public static List<Object> entrypoints(String key) {
        return ENTRYPOINTS.getOrDefault(key, List.of());
    }

    private static void invoke(String key, String method) throws ReflectiveOperationException {
        for (Object entrypoint : entrypoints(key)) entrypoint.getClass().getMethod(method).invoke(entrypoint);
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
    }
}
