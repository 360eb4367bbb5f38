package art.arcane.pepsied;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import net.fabricmc.loader.impl.StandInLauncher;

/**
 * Runs the stand-in game through its loader, with the mod's mixins woven, on console lines made
 * in a test, and returns what it printed. A step may also be a Runnable, run when the game has
 * handled the lines before it. One side and game directory per test JVM.
 */
public final class GameRun {
    private static Path gameDir;

    private GameRun() {
    }

    public static synchronized String server(Object... steps) {
        return run("server", steps);
    }

    public static synchronized String client(Object... steps) {
        return run("client", steps);
    }

    private static String run(String side, Object... steps) {
        if (gameDir == null) {
            try {
                gameDir = Files.createTempDirectory("wolfrules-game");
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        StandInLauncher.boot(side, gameDir);
        Deque<Object> pending = new ArrayDeque<>(Arrays.asList(steps));
        return StandInLauncher.runSession(new Reader() {
            private String line = "";

            @Override
            public int read(char[] buffer, int offset, int length) {
                while (line.isEmpty()) {
                    Object step = pending.poll();
                    if (step == null) {
                        return -1;
                    }
                    if (step instanceof Runnable action) {
                        action.run();
                    } else {
                        line = step + "\n";
                    }
                }
                int count = Math.min(length, line.length());
                line.getChars(0, count, buffer, offset);
                line = line.substring(count);
                return count;
            }

            @Override
            public void close() {
            }
        });
    }

    /** The lines of the output that start with the prefix, in order. */
    public static List<String> lines(String output, String prefix) {
        return output.lines().filter(line -> line.startsWith(prefix)).toList();
    }

    public static Path gameDir() {
        return gameDir;
    }

    /** Forgets what earlier sessions saved in the world folder (the mod's data files). */
    public static void deleteWorld() throws IOException {
        if (gameDir == null || Files.notExists(gameDir.resolve("world"))) {
            return;
        }
        try (java.util.stream.Stream<Path> files = Files.walk(gameDir.resolve("world"))) {
            for (Path file : files.sorted(java.util.Comparator.reverseOrder()).toList()) {
                Files.delete(file);
            }
        }
    }

    /** Rewrites the config file and moves its modification time on, as an editor would. */
    public static Runnable editConfig(java.util.function.UnaryOperator<String> change) {
        return () -> {
            try {
                Path file = gameDir.resolve("config/wolfrules-common.json");
                Files.writeString(file, change.apply(Files.readString(file)));
                Files.setLastModifiedTime(file, java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis() + 60_000L));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        };
    }
}
