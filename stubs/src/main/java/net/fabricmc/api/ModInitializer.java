// Stand-in for Fabric Loader's ModInitializer, written for this project: the `main` entrypoint type.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
