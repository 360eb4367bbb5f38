// Stand-in for Fabric Loader's loader implementation, written for this project: holds the game directory
// and the entrypoint class names read from fabric.mod.json, and makes entrypoint objects.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

final class StandInFabricLoader implements FabricLoader {
    private final Path gameDir;
    private final Map<String, List<String>> entrypoints;
    private final ClassLoader gameLoader;

    StandInFabricLoader(Path gameDir, Map<String, List<String>> entrypoints, ClassLoader gameLoader) {
        this.gameDir = gameDir;
        this.entrypoints = entrypoints;
        this.gameLoader = gameLoader;
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create " + dir, e);
        }
        return dir;
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        // Each call builds new instances, where Fabric Loader reuses those it made on an earlier
        // call; Fabric Loader also reports failures as EntrypointException, not
        // IllegalStateException.
        for (String className : entrypoints.getOrDefault(key, List.of())) {
            try {
                Class<?> entryClass = Class.forName(className, true, gameLoader);
                result.add(type.cast(entryClass.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("Entrypoint '" + key + "' " + className + " could not be created as "
                        + type.getName(), e);
            }
        }
        return result;
    }
}
