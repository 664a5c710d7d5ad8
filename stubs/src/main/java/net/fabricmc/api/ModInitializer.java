// Stand-in for Fabric Loader (stubs/, not the real one): a mod's main entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
