// Stand-in for Fabric Loader's launcher, written for this project: reads fabric.mod.json, boots the real
// Mixin with the mod's configs for the given side, and runs the stand-in game
// (net.minecraft.server.StandInGame) inside the weaving class loader.
package net.fabricmc.loader.impl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.api.FabricLoader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.service.IMixinService;
import org.spongepowered.asm.service.MixinService;

public final class StandInLauncher {
    private static final String GAME_CLASS = "net.minecraft.server.StandInGame";

    private static volatile String side;
    private static volatile StandInFabricLoader fabricLoader;
    private static WeavingClassLoader gameLoader;
    private static Map<String, List<String>> entrypoints;
    // Mixin config name -> id of the mod that lists it, in fabric.mod.json order.
    private static final Map<String, String> mixinConfigs = new LinkedHashMap<>();
    // The configs that Mixin could read (it logs an error for any other).
    private static final List<String> acceptedConfigs = new ArrayList<>();

    private StandInLauncher() {
    }

    /** Arguments: {@code server|client [gameDir]}; gameDir defaults to {@code run}. */
    public static void main(String[] args) {
        // Fabric Loader starts through separate client and server main classes that pass their
        // arguments on to the game; here the only arguments are the side and an optional game
        // directory.
        if (args.length < 1 || args.length > 2 || !isSide(args[0])) {
            System.err.println("Usage: StandInLauncher server|client [gameDir]");
            System.exit(2);
        }
        try {
            boot(args[0], Path.of(args.length > 1 ? args[1] : "run"));
            runGame(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
        } catch (Throwable t) {
            System.out.flush();
            t.printStackTrace();
            System.exit(1);
        }
        System.out.flush();
        System.exit(0);
    }

    /**
     * Boots Mixin for the side ("server" or "client") and sets up the loader; once per JVM. A later call
     * with the same side only moves the game directory; another side cannot boot again in this JVM.
     */
    public static synchronized void boot(String side, Path gameDir) {
        if (!isSide(side)) {
            throw new IllegalArgumentException("Side must be server or client, not " + side);
        }
        Path dir = gameDir.toAbsolutePath().normalize();
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create the game directory " + dir, e);
        }
        if (StandInLauncher.side != null) {
            if (!StandInLauncher.side.equals(side)) {
                throw new IllegalStateException("Mixin was booted for the " + StandInLauncher.side
                        + " side in this JVM; it cannot boot again for the " + side + " side");
            }
            if (fabricLoader == null) {
                throw new IllegalStateException("An earlier boot in this JVM failed");
            }
            fabricLoader = new StandInFabricLoader(dir, entrypoints, gameLoader);
            return;
        }
        StandInLauncher.side = side;
        readModJsons();

        gameLoader = new WeavingClassLoader(StandInLauncher.class.getClassLoader());
        StandInMixinService.useGameLoader(gameLoader);
        MixinBootstrap.init();
        for (String config : mixinConfigs.keySet()) {
            Mixins.addConfiguration(config);
        }
        for (Config config : Mixins.getConfigs()) {
            String modId = mixinConfigs.get(config.getName());
            if (modId != null) {
                // Only the mod id is decorated; Fabric Loader also decorates each config with
                // FabricUtil.KEY_COMPATIBILITY.
                config.getConfig().decorate(FabricUtil.KEY_MOD_ID, modId);
                acceptedConfigs.add(config.getName());
            }
        }
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);

        IMixinService service = MixinService.getService();
        if (!(service instanceof StandInMixinService standIn) || standIn.transformerFactory() == null) {
            throw new IllegalStateException("Mixin chose the service " + service.getName() + ", not the stand-in loader's");
        }
        gameLoader.setTransformer(standIn.transformerFactory().createTransformer());
        fabricLoader = new StandInFabricLoader(dir, entrypoints, gameLoader);
    }

    /**
     * Runs one game session (boot first), reading the console lines from the reader as the game asks
     * for them, and returns all that the game printed, its log lines on System.out included.
     */
    public static synchronized String runSession(Reader input) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        PrintStream realOut = System.out;
        System.setOut(out);
        try {
            runGame(new BufferedReader(input), out);
        } catch (RuntimeException | Error e) {
            throw new IllegalStateException("The game session failed. Its output:\n"
                    + bytes.toString(StandardCharsets.UTF_8), e);
        } finally {
            System.setOut(realOut);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /**
     * Prints one line per mixin config: how many of its mixins Mixin really wove into classes the
     * weaving loader defined. Mixin's audit first force-loads every target not loaded yet.
     */
    public static void reportMixins(PrintStream out) {
        requireBooted();
        MixinEnvironment.getCurrentEnvironment().audit();
        for (String config : mixinConfigs.keySet()) {
            if (acceptedConfigs.contains(config)) {
                out.println("[mixin] " + config + " applied: " + StandInMixinService.wovenCount(config) + " mixins woven");
            } else {
                out.println("[mixin] " + config + " could not be read by Mixin");
            }
        }
    }

    /** The FabricLoader of this JVM (FabricLoader.getInstance()). */
    public static FabricLoader fabricLoader() {
        requireBooted();
        return fabricLoader;
    }

    /** The side for Mixin: CLIENT or SERVER once boot has started, else null (Mixin's UNKNOWN). */
    static String mixinSideName() {
        String current = side;
        return current == null ? null : current.equals("client") ? "CLIENT" : "SERVER";
    }

    private static void runGame(BufferedReader in, PrintStream out) {
        requireBooted();
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(gameLoader);
        try {
            Method run = Class.forName(GAME_CLASS, true, gameLoader)
                    .getMethod("run", String.class, BufferedReader.class, PrintStream.class);
            run.invoke(null, side, in, out);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException("The game failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start " + GAME_CLASS, e);
        } finally {
            thread.setContextClassLoader(previous);
            out.flush();
        }
    }

    /**
     * Reads only the fabric.mod.json files on the class path and checks neither dependencies nor
     * duplicate mod ids, unlike Fabric Loader, which also scans the mods folder and refuses such
     * mod sets.
     */
    private static void readModJsons() {
        Map<String, List<String>> found = new LinkedHashMap<>();
        try {
            List<URL> urls = Collections.list(StandInLauncher.class.getClassLoader().getResources("fabric.mod.json"));
            if (urls.isEmpty()) {
                throw new IllegalStateException("No fabric.mod.json on the class path");
            }
            for (URL url : urls) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    String modId = mod.get("id").getAsString();
                    JsonObject points = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
                    for (Map.Entry<String, JsonElement> entry : points.entrySet()) {
                        List<String> classes = found.computeIfAbsent(entry.getKey(), k -> new ArrayList<>());
                        // Each entry must be a class-name string: an object with adapter and
                        // value, which Fabric Loader accepts, makes getAsString throw, and a
                        // Class::member reference fails later when getEntrypoints loads it.
                        entry.getValue().getAsJsonArray().forEach(name -> classes.add(name.getAsString()));
                    }
                    if (mod.has("mixins")) {
                        // Each config must be a plain string and is added on both sides; Fabric
                        // Loader also accepts an object with config and environment and adds that
                        // config only on the named side.
                        mod.getAsJsonArray("mixins").forEach(config -> mixinConfigs.put(config.getAsString(), modId));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read fabric.mod.json", e);
        }
        entrypoints = found;
    }

    private static void gotoPhase(MixinEnvironment.Phase phase) {
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move Mixin to the " + phase + " phase", e);
        }
    }

    private static void requireBooted() {
        if (fabricLoader == null) {
            throw new IllegalStateException("StandInLauncher.boot has not run");
        }
    }

    private static boolean isSide(String name) {
        return "server".equals(name) || "client".equals(name);
    }
}
