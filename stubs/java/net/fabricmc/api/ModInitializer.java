// Stand-in for Fabric Loader, not Fabric's code: the main entrypoint type.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
