/*
 * Reads and writes TrackedBattleWolf records as a pretty-printed JSON file named
 * wolfrules-battle-summons.json, in a "data" folder under the directory that
 * server.method_27050(class_5218.field_24188) returns. loadSnapshots parses the "entries" array
 * row by row and keeps only the rows parseSnapshot accepts; saveSnapshots writes every record in a
 * fixed sort order, or deletes the file when nothing is left to save. Both methods do nothing for
 * a null server. They catch I/O and runtime failures and log a warning, so callers never see an
 * exception and a failed load yields an empty list. toJson and parseSnapshot use the same FIELD_
 * key constants, so the two stay in step on the file format.
 */
package art.arcane.pepsied.gameplay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

/**
 * Persists tracked battle-summon wolf snapshots to a JSON file in the world's data directory.
 */
final class WolfBattleSummonPersistence {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * HTML escaping is off, so characters such as < or = in string values are written as they are.
     * Pretty printing makes the file readable by hand; parsing goes through JsonParser and does
     * not use this instance.
     */
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .setPrettyPrinting()
            .create();
    /**
     * persistencePath joins this name onto the "data" folder.
     */
    private static final String FILE_NAME = "wolfrules-battle-summons.json";
    /**
     * These keys are the on-disk format: changing one means rows in files already written fail
     * parseSnapshot and are dropped on load.
     */
    private static final String FIELD_ENTRIES = "entries";
    private static final String FIELD_WOLF_ID = "wolfId";
    private static final String FIELD_OWNER_ID = "ownerId";
    private static final String FIELD_DIMENSION = "dimension";
    private static final String FIELD_X = "x";
    private static final String FIELD_Y = "y";
    private static final String FIELD_Z = "z";
    private static final String FIELD_CHUNK_X = "chunkX";
    private static final String FIELD_CHUNK_Z = "chunkZ";
    private static final String FIELD_COLLAR_COLOR = "collarColor";
    private static final String FIELD_STARTER_WOLF = "starterWolf";
    private static final String FIELD_LAST_SEEN_GAME_TIME = "lastSeenGameTime";

    private WolfBattleSummonPersistence() {
    }

    /**
     * Loads persisted battle-summon wolf snapshots and returns the parsed rows.
     */
    static List<WolfBattleSummonHandler.TrackedBattleWolf> loadSnapshots(MinecraftServer server) {
        Path path = persistencePath(server);
        // A missing file is the normal state when nothing was saved, because saveSnapshots deletes
        // the file rather than writing an empty list.
        if (path == null || Files.notExists(path)) {
            return List.of();
        }
        // Catching RuntimeException covers malformed JSON, which Gson reports with unchecked
        // exceptions, and a present "entries" key that is not an array, where getAsJsonArray
        // throws.
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonElement rootElement = JsonParser.parseReader(reader);
            if (!rootElement.isJsonObject()) {
                return List.of();
            }
            // getAsJsonArray returns null when the root has no "entries" key, which the next check
            // treats the same as an empty array.
            JsonArray entries = rootElement.getAsJsonObject().getAsJsonArray(FIELD_ENTRIES);
            if (entries == null || entries.isEmpty()) {
                return List.of();
            }
            List<WolfBattleSummonHandler.TrackedBattleWolf> snapshots = new ArrayList<>();
            for (JsonElement entryElement : entries) {
                if (!entryElement.isJsonObject()) {
                    continue;
                }
                // Rows are independent: a row with a bad UUID or a missing field is dropped and
                // the rest still load.
                WolfBattleSummonHandler.TrackedBattleWolf snapshot = parseSnapshot(entryElement.getAsJsonObject());
                if (snapshot != null) {
                    snapshots.add(snapshot);
                }
            }
            return snapshots;
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn("Wolf Rules failed to load battle summon registry from {}", path, exception);
            return List.of();
        }
    }

    /**
     * Saves persisted battle-summon wolf snapshots or clears the file when there are none left.
     */
    static void saveSnapshots(
            MinecraftServer server,
            Collection<WolfBattleSummonHandler.TrackedBattleWolf> snapshots
    ) {
        Path path = persistencePath(server);
        if (path == null) {
            return;
        }
        // An empty set deletes the file instead of writing an empty array, so the next load takes
        // the quick missing-file path.
        if (snapshots == null || snapshots.isEmpty()) {
            try {
                Files.deleteIfExists(path);
            } catch (IOException exception) {
                LOGGER.warn("Wolf Rules failed to delete battle summon registry at {}", path, exception);
            }
            return;
        }
        try {
            // The data folder may not exist yet. getParent is never null here because the path
            // always ends in data/FILE_NAME.
            Files.createDirectories(path.getParent());
            JsonObject root = new JsonObject();
            JsonArray entries = new JsonArray();
            // Sorting by owner UUID string, then dimension string, then wolf UUID string makes the
            // file order independent of the collection's iteration order, so the same set always
            // produces the same file. For example, two wolves with the same owner in the same
            // dimension are ordered by their wolf UUID text.
            snapshots.stream()
                    .sorted(Comparator.comparing(
                            (WolfBattleSummonHandler.TrackedBattleWolf snapshot) -> snapshot.ownerId().toString()
                    ).thenComparing(snapshot -> snapshot.dimension().method_29177().toString())
                            .thenComparing(snapshot -> snapshot.wolfId().toString()))
                    .forEach(snapshot -> entries.add(toJson(snapshot)));
            root.add(FIELD_ENTRIES, entries);
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn("Wolf Rules failed to save battle summon registry to {}", path, exception);
        }
    }

    /**
     * Returns null for any row it cannot use. A missing key makes entry.get return null and throw
     * a NullPointerException; a wrong JSON type or a malformed UUID string also throws. All of
     * these are RuntimeExceptions and are caught below.
     */
    private static WolfBattleSummonHandler.TrackedBattleWolf parseSnapshot(JsonObject entry) {
        try {
            UUID wolfId = UUID.fromString(entry.get(FIELD_WOLF_ID).getAsString());
            UUID ownerId = UUID.fromString(entry.get(FIELD_OWNER_ID).getAsString());
            class_2960 dimensionIdentifier = class_2960.method_12829(entry.get(FIELD_DIMENSION).getAsString());
            // A dimension string that method_12829 cannot turn into a class_2960 comes back as
            // null rather than throwing, so it needs its own check.
            if (dimensionIdentifier == null) {
                return null;
            }
            class_5321<class_1937> dimension = class_5321.method_29179(class_7924.field_41223, dimensionIdentifier);
            return new WolfBattleSummonHandler.TrackedBattleWolf(
                    wolfId,
                    ownerId,
                    dimension,
                    entry.get(FIELD_X).getAsDouble(),
                    entry.get(FIELD_Y).getAsDouble(),
                    entry.get(FIELD_Z).getAsDouble(),
                    entry.get(FIELD_CHUNK_X).getAsInt(),
                    entry.get(FIELD_CHUNK_Z).getAsInt(),
                    entry.get(FIELD_COLLAR_COLOR).getAsString(),
                    entry.get(FIELD_STARTER_WOLF).getAsBoolean(),
                    entry.get(FIELD_LAST_SEEN_GAME_TIME).getAsLong()
            );
        } catch (RuntimeException exception) {
            return null;
        }
    }

    /**
     * Writes every field that parseSnapshot reads, under the same keys, so a saved row loads back
     * as an equal record.
     */
    private static JsonObject toJson(WolfBattleSummonHandler.TrackedBattleWolf snapshot) {
        JsonObject entry = new JsonObject();
        entry.addProperty(FIELD_WOLF_ID, snapshot.wolfId().toString());
        entry.addProperty(FIELD_OWNER_ID, snapshot.ownerId().toString());
        entry.addProperty(FIELD_DIMENSION, snapshot.dimension().method_29177().toString());
        entry.addProperty(FIELD_X, snapshot.x());
        entry.addProperty(FIELD_Y, snapshot.y());
        entry.addProperty(FIELD_Z, snapshot.z());
        entry.addProperty(FIELD_CHUNK_X, snapshot.chunkX());
        entry.addProperty(FIELD_CHUNK_Z, snapshot.chunkZ());
        entry.addProperty(FIELD_COLLAR_COLOR, snapshot.collarColor());
        entry.addProperty(FIELD_STARTER_WOLF, snapshot.starterWolf());
        entry.addProperty(FIELD_LAST_SEEN_GAME_TIME, snapshot.lastSeenGameTime());
        return entry;
    }

    /**
     * A null server gives a null path, and both public methods treat that as nothing to do.
     */
    private static Path persistencePath(MinecraftServer server) {
        if (server == null) {
            return null;
        }
        return server.method_27050(class_5218.field_24188)
                .resolve("data")
                .resolve(FILE_NAME);
    }
}
