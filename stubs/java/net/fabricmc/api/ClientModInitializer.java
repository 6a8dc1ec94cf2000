// Stand-in for Fabric Loader, not Fabric's code: the client entrypoint type.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
