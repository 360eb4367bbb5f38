// Stand-in for Minecraft's MinecraftServer, written for this project: three flat levels, the
// player list with joins, leaves and respawns, the command dispatcher, the tick, and the start and
// stop events. Whatever the game prints goes to one output.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import net.minecraft.class_7924;

public class MinecraftServer {
    private static final PacketSender NO_PACKETS = new PacketSender() {
    };

    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Path gameDir;
    private final PrintStream out;
    private final boolean integrated;

    public MinecraftServer(Path gameDir, PrintStream out, boolean integrated) {
        this.gameDir = gameDir;
        this.out = out;
        this.integrated = integrated;
        class_1297.resetIds();
        worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, -64, 320));
        worlds.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, 0, 256));
        worlds.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181, 0, 256));
    }

    public void print(String line) {
        out.println(line);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    /** The level with that id (minecraft: may be left out); null when there is none. */
    public class_3218 worldById(String id) {
        class_2960 parsed = class_2960.method_12829(id);
        return parsed == null ? null : worlds.get(class_5321.method_29179(class_7924.field_41223, parsed));
    }

    public Path method_27050(class_5218 savePath) {
        return gameDir.resolve("world").resolve(savePath.relativePath()).normalize();
    }

    public class_2168 consoleSource() {
        return new class_2168(this, null, 4, line -> print("[console] " + line));
    }

    /** Runs a command line (no leading slash); a syntax error goes back to the source. */
    public void executeCommand(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException exception) {
            source.method_9213(net.minecraft.class_2561.method_43470(exception.getMessage()));
        }
    }

    public CommandDispatcher<class_2168> dispatcher() {
        return dispatcher;
    }

    /**
     * Only the command-registration callback runs here; the game also fires Fabric's
     * SERVER_STARTING and SERVER_STARTED events around startup.
     */
    public void start() {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(),
                integrated ? class_2170.class_5364.field_25421 : class_2170.class_5364.field_25420);
        print("[server] Started: " + String.join(", ", worlds.keySet().stream().map(key -> key.method_29177().toString()).toList()));
    }

    public void tick() {
        for (class_3218 world : worlds.values()) {
            world.tick();
        }
        // Only END_SERVER_TICK fires; the game also fires START_SERVER_TICK and the per-level
        // world tick events.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (class_3222 player : new ArrayList<>(playerManager.method_14571())) {
            leave(player);
        }
        // No SERVER_STOPPED fires from this stop, while the game fires it once shutdown ends.
        print("[server] Stopped");
    }

    /** A player connects; what they had when they last left is read back. */
    public class_3222 join(String name, boolean operator) {
        class_2487 saved = playerManager.savedData(name);
        class_3218 world = saved != null && worldById(saved.method_10558("Dimension")) != null ? worldById(saved.method_10558("Dimension")) : method_30002();
        class_3222 player = new class_3222(this, world, name);
        if (saved != null) {
            player.method_5651(saved);
        } else {
            // A first-time player starts at a fixed point, where the game uses the level's spawn
            // point.
            player.setPosition(0.5D, 64.0D, 0.5D);
        }
        player.setPermissionLevel(operator ? 4 : 0);
        player.field_13987 = new class_3244(player);
        world.method_8649(player);
        playerManager.method_14571().add(player);
        print("[server] " + name + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, NO_PACKETS, this);
        return player;
    }

    public void leave(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
        playerManager.save(player);
        playerManager.method_14571().remove(player);
        player.method_51469().removeEntity(player);
        print("[server] " + player.name() + " left the game");
    }

    /** The player comes back as a new player object at the world spawn. */
    public class_3222 respawn(class_3222 oldPlayer) {
        // Always a fixed overworld point here; the game uses a set respawn point such as a bed,
        // and its copy of the old player carries over more than permission and game mode.
        class_3222 player = new class_3222(this, method_30002(), oldPlayer.name());
        player.setPosition(0.5D, 64.0D, 0.5D);
        player.setPermissionLevel(oldPlayer.permissionLevel());
        player.field_13974.setGameMode(oldPlayer.field_13974.method_14257());
        player.field_13987 = oldPlayer.field_13987;
        player.field_13987.field_14140 = player;
        oldPlayer.method_51469().removeEntity(oldPlayer);
        playerManager.method_14571().set(playerManager.method_14571().indexOf(oldPlayer), player);
        method_30002().method_8649(player);
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(oldPlayer, player, false);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, player, false);
        print("[server] " + player.name() + " respawned");
        return player;
    }

    public void setGameMode(class_3222 player, class_1934 mode) {
        player.field_13974.setGameMode(mode);
    }
}
