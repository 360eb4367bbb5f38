package art.arcane.pepsied;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.StandInLauncher;

/**
 * Runs the stand-in game through its loader, with the mod's mixins woven, on console lines made
 * in a test, and returns what it printed. One side and game directory per test JVM.
 */
public final class GameRun {
    private static Path gameDir;

    private GameRun() {
    }

    public static synchronized String server(String... lines) {
        return run("server", lines);
    }

    public static synchronized String client(String... lines) {
        return run("client", lines);
    }

    private static String run(String side, String... lines) {
        if (gameDir == null) {
            try {
                gameDir = Files.createTempDirectory("wolfrules-game");
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        StandInLauncher.boot(side, gameDir);
        return StandInLauncher.runSession(String.join("\n", lines) + "\n");
    }

    public static Path gameDir() {
        return gameDir;
    }
}
