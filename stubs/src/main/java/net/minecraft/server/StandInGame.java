// The stand-in game's console, written for this project (it stands in for the Minecraft server and
// client programs): starts the mod through its entrypoints, runs a server (and in the client
// program a local client) and turns each console line into one call into the game. See
// ../shared/DESIGN.md, "The stand-in game", for the lines.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.suggestion.Suggestion;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringJoiner;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.StandInLauncher;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1301;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1493;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_4185;
import net.minecraft.class_5134;
import net.minecraft.class_5454;

public final class StandInGame {
    private static boolean modsInitialised;

    private final PrintStream out;
    private final MinecraftServer server;
    private final class_310 client;

    private StandInGame(PrintStream out, MinecraftServer server, class_310 client) {
        this.out = out;
        this.server = server;
        this.client = client;
    }

    /** Runs one game until `stop` or the end of input. */
    public static void run(String side, BufferedReader in, PrintStream out) throws IOException {
        boolean clientSide = side.equals("client");
        initialiseMods(clientSide, out);
        MinecraftServer server = new MinecraftServer(FabricLoader.getInstance().getGameDir(), out, clientSide);
        server.start();
        class_310 client = null;
        if (clientSide) {
            client = new class_310(out::println);
            client.method_1507(new class_442());
            out.println("[client] Title screen");
        }
        StandInLauncher.reportMixins(out);
        StandInGame game = new StandInGame(out, server, client);
        String line;
        while ((line = in.readLine()) != null) {
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("stop")) {
                break;
            }
            try {
                game.handle(line);
            } catch (IllegalArgumentException problem) {
                out.println("[error] " + problem.getMessage());
            } catch (ClassCastException wrongKind) {
                out.println("[error] " + line + ": not that kind of entity");
            }
        }
        server.stop();
    }

    /** The mods' entrypoints run once in a JVM, as when the game starts. */
    private static void initialiseMods(boolean clientSide, PrintStream out) {
        if (modsInitialised) {
            return;
        }
        modsInitialised = true;
        for (ModInitializer initializer : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
            out.println("[loader] Initialised " + initializer.getClass().getName() + " (main)");
        }
        if (!clientSide) {
            return;
        }
        for (ClientModInitializer initializer : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
            out.println("[loader] Initialised " + initializer.getClass().getName() + " (client)");
        }
        for (class_304 binding : KeyBindingHelper.registered()) {
            out.println("[client] Key binding registered: " + translate(binding.translationKey()) + " (" + binding.translationKey()
                    + ") in " + translate(binding.category()));
        }
    }

    /** The English name from the mod's lang file, assets/<namespace>/lang/en_us.json. */
    private static String translate(String key) {
        // The game merges en_us.json from every namespace, but here only one file is read, chosen
        // from the key: key.mymod.open and key.category.mymod.main both read
        // assets/mymod/lang/en_us.json, a one-word key reads the minecraft file, and
        // key.categories.misc looks under assets/categories, so a key defined in another
        // namespace's file comes back untranslated.
        String[] parts = key.split("\\.");
        String path = "assets/" + (parts.length > 1 ? parts[parts.length > 2 && parts[1].equals("category") ? 2 : 1] : "minecraft") + "/lang/en_us.json";
        try (InputStream stream = StandInGame.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) {
                return key;
            }
            JsonObject lang = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            return lang.has(key) ? lang.get(key).getAsString() : key;
        } catch (IOException | RuntimeException unreadable) {
            return key;
        }
    }

    private void handle(String line) {
        if (line.startsWith("/")) {
            server.executeCommand(server.consoleSource(), line.substring(1));
            return;
        }
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).stripLeading();
        switch (words[0]) {
            case "as" -> asPlayer(words, rest);
            case "suggest" -> suggest(rest);
            case "join" -> server.join(need(words, 1), words.length > 2 && words[2].equals("op"));
            case "leave" -> server.leave(player(need(words, 1)));
            case "gamemode" -> gameMode(words);
            case "give" -> give(words);
            case "spawn" -> spawn(words);
            case "use" -> use(words);
            case "interact" -> player(need(words, 1)).interactWith(entity(need(words, 2)));
            case "hurt" -> hurt(words);
            case "kill" -> kill(words);
            case "respawn" -> server.respawn(player(need(words, 1)));
            case "tp" -> teleport(words);
            case "portal" -> portal(words);
            case "setblock" -> setBlock(words);
            case "look" -> look(words);
            case "target" -> target(words);
            case "breed" -> breed(words);
            case "push" -> push(words);
            case "move" -> move(words);
            case "reload" -> reload(words);
            case "unload" -> unload(words);
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "list" -> list();
            case "show" -> show(entity(need(words, 1)));
            case "chunks" -> chunks();
            case "connect", "disconnect", "modmenu", "screen", "click", "rclick", "type", "esc", "key" -> clientLine(words, rest);
            default -> throw new IllegalArgumentException("Unknown line: " + line);
        }
    }

    private static String need(String[] words, int index) {
        if (words.length <= index) {
            throw new IllegalArgumentException("Missing argument " + index + " of " + words[0]);
        }
        return words[index];
    }

    private static double number(String[] words, int index) {
        try {
            return Double.parseDouble(need(words, index));
        } catch (NumberFormatException notNumber) {
            throw new IllegalArgumentException("Not a number: " + words[index]);
        }
    }

    private class_3222 player(String name) {
        class_3222 player = server.method_3760().byName(name);
        if (player == null) {
            throw new IllegalArgumentException("No online player " + name);
        }
        return player;
    }

    /** #<id> for an entity, else an online player's name. */
    private class_1297 entity(String reference) {
        if (!reference.startsWith("#")) {
            return player(reference);
        }
        for (class_3218 world : server.method_3738()) {
            for (class_1297 entity : world.allEntities()) {
                if (("#" + entity.method_5628()).equals(reference)) {
                    return entity;
                }
            }
        }
        throw new IllegalArgumentException("No entity " + reference);
    }

    private class_3218 world(String id) {
        class_3218 world = server.worldById(id);
        if (world == null) {
            throw new IllegalArgumentException("No level " + id);
        }
        return world;
    }

    private void asPlayer(String[] words, String rest) {
        class_3222 player = player(need(words, 1));
        String command = rest.substring(words[1].length()).strip();
        if (!command.startsWith("/")) {
            throw new IllegalArgumentException("as <player> /<command>");
        }
        server.executeCommand(player.method_5671(), command.substring(1));
    }

    private void suggest(String rest) {
        class_2168 source = server.consoleSource();
        if (rest.startsWith("as ")) {
            String afterAs = rest.substring(3).stripLeading();
            String name = afterAs.split("\\s+")[0];
            source = player(name).method_5671();
            rest = afterAs.substring(name.length()).stripLeading();
        }
        if (!rest.startsWith("/")) {
            throw new IllegalArgumentException("suggest [as <player>] /<partial command>");
        }
        StringJoiner joined = new StringJoiner(", ");
        for (Suggestion suggestion : server.dispatcher().getCompletionSuggestions(rest.substring(1), source).join().getList()) {
            joined.add(suggestion.getText());
        }
        out.println("[suggest] " + joined);
    }

    private void gameMode(String[] words) {
        class_1934 mode = class_1934.byName(need(words, 2));
        if (mode == null) {
            throw new IllegalArgumentException("Unknown game mode " + words[2]);
        }
        server.setGameMode(player(need(words, 1)), mode);
    }

    private void give(String[] words) {
        class_1792 item = class_1802.byName(need(words, 2));
        if (item == null) {
            throw new IllegalArgumentException("Unknown item " + words[2]);
        }
        // Replaces whatever the main hand held; the game's /give adds to the inventory and drops
        // what does not fit.
        player(need(words, 1)).setMainHandStack(new class_1799(item, words.length > 3 ? Integer.parseInt(words[3]) : 1));
    }

    private void spawn(String[] words) {
        class_1299<?> type = class_1299.byName(need(words, 1));
        class_3218 world = server.method_30002();
        List<String> options = new ArrayList<>();
        for (int index = 5; index < words.length; index++) {
            if (words[index].contains(":") && !words[index].contains("=")) {
                world = world(words[index]);
            } else {
                options.add(words[index]);
            }
        }
        class_1297 entity = type == null ? null : type.method_5883(world);
        if (entity == null) {
            throw new IllegalArgumentException("Cannot spawn " + words[1]);
        }
        entity.method_5808(number(words, 2), number(words, 3), number(words, 4), 0.0F, 0.0F);
        Float health = null;
        for (String option : options) {
            String[] pair = option.split("=", 2);
            String value = pair.length > 1 ? pair[1] : "";
            switch (pair[0]) {
                case "owner" -> {
                    class_1321 tameable = (class_1321) entity;
                    tameable.method_6173(true, true);
                    tameable.method_6174(class_1657.offlineUuid(value));
                }
                case "baby" -> ((class_1296) entity).method_7217(true);
                case "sitting" -> {
                    ((class_1321) entity).method_24346(true);
                    ((class_1321) entity).method_6179(true);
                }
                case "collar" -> ((class_1493) entity).setCollarColor(class_1767.byName(value));
                case "health" -> health = Float.parseFloat(value);
                case "item" -> ((class_1542) entity).method_6979(new class_1799(class_1802.byName(value), 1));
                case "count" -> {
                    class_1542 item = (class_1542) entity;
                    item.method_6979(new class_1799(item.method_6983().item(), Integer.parseInt(value)));
                }
                default -> throw new IllegalArgumentException("Unknown spawn option " + option);
            }
        }
        world.method_8649(entity);
        if (health != null) {
            ((class_1309) entity).method_6033(health);
        }
        out.println("#" + entity.method_5628());
    }

    /** Fabric's use-entity event first; when it passes, the entity's own interaction. */
    private void use(String[] words) {
        class_3222 player = player(need(words, 1));
        class_1297 entity = entity(need(words, 2));
        class_1269 result = UseEntityCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.field_5808, entity, null);
        if (result == class_1269.field_5811) {
            // When the entity does not accept, the game's player interaction goes on to the held
            // item's use on the entity; here nothing follows.
            entity.method_5688(player, class_1268.field_5808);
        }
    }

    private void hurt(String[] words) {
        class_1309 victim = (class_1309) entity(need(words, 1));
        float amount = (float) number(words, 2);
        class_1297 attacker = null;
        String kind = "generic";
        for (int index = 3; index < words.length; index++) {
            if (words[index].equals("by")) {
                attacker = entity(need(words, ++index));
            } else {
                kind = words[index];
            }
        }
        class_1282 source = switch (kind) {
            case "fall" -> class_1282.fall();
            case "fire" -> {
                victim.setFireTicks(Math.max(victim.method_20802(), 160));
                yield class_1282.fire();
            }
            case "generic" -> class_1282.generic(attacker);
            default -> throw new IllegalArgumentException("Unknown damage kind " + kind);
        };
        victim.method_5643(source, amount);
    }

    private void kill(String[] words) {
        class_1297 entity = entity(need(words, 1));
        if (entity instanceof class_1309 living) {
            living.method_5643(class_1282.kill(), Float.MAX_VALUE);
        } else {
            entity.method_31472();
        }
    }

    private void teleport(String[] words) {
        class_1297 entity = entity(need(words, 1));
        class_3218 destination = words.length > 5 ? world(words[5]) : (class_3218) entity.method_37908();
        double x = number(words, 2);
        double y = number(words, 3);
        double z = number(words, 4);
        if (entity instanceof class_3222 player && destination == player.method_37908()) {
            player.method_48105(destination, x, y, z, Set.of(), player.method_36454(), player.method_36455());
        } else if (destination == entity.method_37908()) {
            entity.method_5808(x, y, z, entity.method_36454(), entity.method_36455());
        } else {
            entity.method_5731(new class_5454(destination, new class_243(x, y, z), entity.method_36454(), entity.method_36455()));
        }
    }

    private void portal(String[] words) {
        class_1297 entity = entity(need(words, 1));
        class_3218 destination = world(need(words, 2));
        // Lands at the same coordinates; a real portal trip scales x and z by 8 between overworld
        // and nether and places the entity at a portal in the destination.
        entity.method_5731(new class_5454(destination, new class_243(entity.method_23317(), entity.method_23318(), entity.method_23321()), entity.method_36454(), entity.method_36455()));
    }

    private void setBlock(String[] words) {
        class_2248 block = class_2246.byName(need(words, 4));
        if (block == null) {
            throw new IllegalArgumentException("Unknown block " + words[4]);
        }
        class_3218 world = words.length > 5 ? world(words[5]) : server.method_30002();
        // The int casts round toward zero, so an x of -0.5 gives block 0, where the game's
        // flooring of positions gives -1.
        world.setBlock(new class_2338((int) number(words, 1), (int) number(words, 2), (int) number(words, 3)), block);
    }

    /** Turns the player's view to the centre of the entity's box. */
    private void look(String[] words) {
        class_3222 player = player(need(words, 1));
        class_1297 entity = entity(need(words, 2));
        class_243 eye = player.method_33571();
        double dx = entity.method_23317() - eye.field_1352;
        double dy = (entity.method_5829().field_1322 + entity.method_5829().field_1325) / 2.0D - eye.field_1351;
        double dz = entity.method_23321() - eye.field_1350;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        player.setRotation((float) Math.toDegrees(Math.atan2(-dx, dz)), (float) -Math.toDegrees(Math.atan2(dy, horizontal)));
    }

    private void target(String[] words) {
        class_1308 mob = (class_1308) entity(need(words, 1));
        mob.method_5980((class_1309) entity(need(words, 2)));
    }

    private void breed(String[] words) {
        class_1296 parent = (class_1296) entity(need(words, 1));
        class_1296 mate = (class_1296) entity(need(words, 2));
        class_3218 world = (class_3218) parent.method_37908();
        // Only the child is made and placed; the game's breeding also resets both parents'
        // breeding age and love mode and drops experience.
        class_1296 child = parent.method_6717(world, mate);
        if (child == null) {
            out.println("[error] no offspring");
            return;
        }
        child.method_5808(parent.method_23317(), parent.method_23318(), parent.method_23321(), 0.0F, 0.0F);
        world.method_8649(child);
        out.println("#" + child.method_5628());
    }

    /** The host's crowding step for one pair: the pusher's pushable-by test, then its push. */
    private void push(String[] words) {
        class_1297 pusher = entity(need(words, 1));
        class_1297 pushed = entity(need(words, 2));
        if (!class_1301.method_5911(pusher).test(pushed)) {
            return;
        }
        if (pusher instanceof class_1309 living) {
            living.method_6087(pushed);
        } else {
            pushed.method_5697(pusher);
        }
    }

    private void move(String[] words) {
        entity(need(words, 1)).moveWithCollisions(new class_243(number(words, 2), number(words, 3), number(words, 4)));
    }

    /** Saves the entity and reads it back as a new object, as when its chunk reloads. */
    private void reload(String[] words) {
        class_1297 entity = entity(need(words, 1));
        class_3218 world = (class_3218) entity.method_37908();
        class_2487 saved = entity.method_5647(new class_2487());
        world.removeEntity(entity);
        class_1297 loaded = entity.method_5864().method_5883(world);
        loaded.method_5651(saved);
        world.method_8649(loaded);
        out.println("#" + loaded.method_5628());
    }

    /** The entity's chunk unloads: every entity in it but players leaves the level. */
    private void unload(String[] words) {
        class_1297 entity = entity(need(words, 1));
        class_3218 world = (class_3218) entity.method_37908();
        for (class_1297 other : world.allEntities()) {
            if (!(other instanceof class_1657) && other.method_31476().equals(entity.method_31476())) {
                world.unloadEntity(other);
            }
        }
    }

    /**
     * Server then client in lockstep; in the game the integrated server ticks on its own thread,
     * with no fixed order against the client.
     */
    private void tick(int count) {
        for (int index = 0; index < count; index++) {
            server.tick();
            if (client != null) {
                client.tick();
            }
        }
    }

    private void list() {
        for (class_3218 world : server.method_3738()) {
            for (class_1297 entity : world.allEntities()) {
                out.println("[list] " + summary(entity));
            }
        }
    }

    private String summary(class_1297 entity) {
        StringBuilder line = new StringBuilder();
        line.append(entity instanceof class_3222 player ? player.name() : "#" + entity.method_5628())
                .append(' ').append(entity.method_5864().shortName())
                .append(' ').append(entity.method_37908().method_27983().method_29177())
                .append(' ').append(new class_243(entity.method_23317(), entity.method_23318(), entity.method_23321()));
        if (entity instanceof class_1309 living) {
            line.append(String.format(Locale.ROOT, " health=%.1f/%.1f", living.method_6032(), living.method_6063()));
        }
        if (entity instanceof class_1321 tameable) {
            line.append(tameable.method_6181() ? " tamed owner=" + ownerName(tameable) : " wild");
            if (tameable.method_24345()) {
                line.append(" sitting");
            }
            if (tameable.method_6109()) {
                line.append(" baby");
            }
        }
        if (entity instanceof class_1493 wolf) {
            line.append(" collar=").append(wolf.method_6713().method_7792());
        }
        if (entity instanceof class_1542 item) {
            line.append(" stack=").append(item.method_6983());
        }
        if (entity instanceof class_3222 player) {
            line.append(" mode=").append(player.field_13974.method_14257().modeName()).append(" hand=").append(player.method_5998(class_1268.field_5808));
        }
        return line.toString();
    }

    private String ownerName(class_1321 tameable) {
        class_3222 owner = tameable.method_6139() == null ? null : server.method_3760().method_14602(tameable.method_6139());
        return owner != null ? owner.name() : String.valueOf(tameable.method_6139());
    }

    private void show(class_1297 entity) {
        out.println("[show] " + summary(entity));
        List<String> details = new ArrayList<>();
        details.add("uuid=" + entity.method_5667());
        details.add("chunk=" + entity.method_31476());
        details.add("velocity=" + entity.velocity());
        details.add("burning=" + (entity.method_20802() > 0));
        details.add("glowing=" + entity.method_36361());
        if (entity instanceof class_1309 living) {
            details.add(String.format(Locale.ROOT, "armor=%.1f toughness=%.1f attackDamage=%.1f speed=%.3f stepHeight=%.2f",
                    living.method_45325(class_5134.field_23724), living.method_45325(class_5134.field_23725),
                    living.method_45325(class_5134.field_23721), living.method_45325(class_5134.field_23719),
                    living.method_45325(class_5134.field_47761)));
        }
        if (entity instanceof class_1308 mob) {
            details.add("target=" + (mob.method_5968() == null ? "none" : describe(mob.method_5968())));
            details.add("goals=" + mob.goalSelector().describe());
        }
        if (entity instanceof class_1321 tameable) {
            details.add("sitFlag=" + tameable.method_24345() + " sittingPose=" + tameable.method_6172());
        }
        if (entity instanceof class_1493 wolf) {
            details.add("angryAt=" + wolf.method_29508());
            if (client != null) {
                float tail = wolf.method_6714();
                details.add(String.format(Locale.ROOT, "tailAngle=%.4f (%.3fπ)", tail, tail / Math.PI));
            }
        }
        out.println("[show] " + String.join(" ", details));
    }

    private String describe(class_1297 entity) {
        return entity instanceof class_3222 player ? player.name() : "#" + entity.method_5628();
    }

    private void chunks() {
        for (class_3218 world : server.method_3738()) {
            StringJoiner joined = new StringJoiner(" ");
            for (class_1923 pos : world.forcedChunks()) {
                joined.add(pos.toString());
            }
            out.println("[chunks] " + world.method_27983().method_29177() + ": " + (joined.length() == 0 ? "none" : joined));
        }
    }

    private void clientLine(String[] words, String rest) {
        if (client == null) {
            throw new IllegalArgumentException(words[0] + " is a line of the client program");
        }
        switch (words[0]) {
            case "connect" -> {
                if (client.method_1562() != null) {
                    throw new IllegalArgumentException("Already connected");
                }
                client.connect(server.join(need(words, 1), words.length > 2 && words[2].equals("op")));
            }
            case "disconnect" -> {
                if (client.method_1562() == null) {
                    throw new IllegalArgumentException("Not connected");
                }
                class_3222 player = client.method_1562().serverPlayer();
                client.disconnect();
                server.leave(player);
            }
            case "modmenu" -> {
                // Opens each registered config screen in turn, so with several the last stays
                // open; Mod Menu opens just the chosen mod's screen.
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                    client.method_1507(api.getModConfigScreenFactory().create(client.field_1755));
                }
            }
            case "screen" -> printScreen();
            case "click", "rclick" -> {
                class_339 widget = widget(rest);
                screen().method_25402(widget.centerX(), widget.centerY(), words[0].equals("click") ? 0 : 1);
            }
            case "type" -> {
                for (class_339 widget : screen().children()) {
                    if (widget instanceof class_342 box) {
                        screen().method_25402(box.centerX(), box.centerY(), 0);
                        if (!box.type(rest)) {
                            out.println("[client] The box is not editable");
                        }
                        return;
                    }
                }
                throw new IllegalArgumentException("No edit box on this screen");
            }
            case "esc" -> screen().method_25419();
            case "key" -> key(need(words, 1));
            default -> throw new IllegalArgumentException("Unknown line " + words[0]);
        }
    }

    private class_437 screen() {
        if (client.field_1755 == null) {
            throw new IllegalArgumentException("No screen is open");
        }
        return client.field_1755;
    }

    /** The widget whose label is the text, or else starts with it. */
    private class_339 widget(String label) {
        for (boolean exact : new boolean[] {true, false}) {
            for (class_339 widget : screen().children()) {
                String text = widgetLabel(widget);
                if (exact ? text.equals(label) : text.startsWith(label)) {
                    return widget;
                }
            }
        }
        throw new IllegalArgumentException("No widget labelled " + label);
    }

    private static String widgetLabel(class_339 widget) {
        return widget instanceof class_342 box ? box.method_1882() : widget.message().getString();
    }

    private void printScreen() {
        class_437 screen = screen();
        out.println("[screen] " + screen.title().getString());
        class_332 context = new class_332();
        screen.method_25394(context, 0, 0, 0.0F);
        for (String text : context.drawnText()) {
            out.println("[screen] text: " + text);
        }
        for (class_339 widget : screen.children()) {
            if (widget instanceof class_342 box) {
                out.println("[screen] box: \"" + box.method_1882() + "\" (" + (box.editable() ? "editable" : "read-only") + ")");
            } else {
                out.println("[screen] " + (widget instanceof class_4185 ? "button" : "widget") + ": " + widgetLabel(widget)
                        + " (" + (widget.field_22763 ? "active" : "inactive") + ")");
            }
        }
    }

    private void key(String name) {
        for (class_304 binding : KeyBindingHelper.registered()) {
            if (binding.translationKey().endsWith("." + name)) {
                binding.press();
                return;
            }
        }
        throw new IllegalArgumentException("No key binding " + name + " among " + Arrays.toString(KeyBindingHelper.registered().stream().map(class_304::translationKey).toArray()));
    }
}
