// Stand-in for Fabric Loader's FabricLoader, written for this project: the loader's view that the game
// and the mod query (game and config directories, entrypoints). StandInLauncher.boot creates it.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.StandInLauncher;

public interface FabricLoader {
    /** The loader of this JVM; StandInLauncher.boot must have run. */
    static FabricLoader getInstance() {
        return StandInLauncher.fabricLoader();
    }

    /** The game directory (`run` by default). */
    Path getGameDir();

    /** gameDir/config, created if missing. */
    Path getConfigDir();

    /**
     * New instances of the classes that fabric.mod.json lists under `entrypoints.<key>`, in order,
     * loaded through the weaving class loader and made with their no-arg constructors.
     */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
