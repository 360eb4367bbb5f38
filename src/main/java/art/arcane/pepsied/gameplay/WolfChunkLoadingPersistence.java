/*
 * Saves and restores forced-chunk snapshots as one pretty-printed JSON file. saveSnapshots sorts
 * the snapshots and writes each one through toJson, or deletes the file when there is nothing to
 * keep. loadSnapshots reads the file back and turns each entry into a snapshot through
 * parseSnapshot. Both sides share the field-name constants, so a key renamed on one side makes
 * files written by the other unreadable. Read and write failures inside the try blocks are logged
 * and become an empty result or a skipped write rather than an exception for the caller.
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

final class WolfChunkLoadingPersistence {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * With HTML escaping off, characters such as '<', '>' and '=' are written as they are instead
     * of as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .setPrettyPrinting()
            .create();
    private static final String FILE_NAME = "wolfrules-forced-chunks.json";
    private static final String FIELD_ENTRIES = "entries";
    private static final String FIELD_WOLF_ID = "wolfId";
    private static final String FIELD_OWNER_ID = "ownerId";
    private static final String FIELD_DIMENSION = "dimension";
    private static final String FIELD_CHUNK_X = "chunkX";
    private static final String FIELD_CHUNK_Z = "chunkZ";

    private WolfChunkLoadingPersistence() {
    }

    /**
     * Returns an empty immutable list when the server is null, the file is missing, the root is
     * not an object, or the entries array is absent or empty. Otherwise it returns a new mutable
     * list in file order.
     */
    static List<WolfChunkLoadingHandler.ForcedChunkSnapshot> loadSnapshots(MinecraftServer server) {
        Path path = persistencePath(server);
        if (path == null || Files.notExists(path)) {
            return List.of();
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonElement rootElement = JsonParser.parseReader(reader);
            if (!rootElement.isJsonObject()) {
                return List.of();
            }
            JsonArray entries = rootElement.getAsJsonObject().getAsJsonArray(FIELD_ENTRIES);
            if (entries == null || entries.isEmpty()) {
                return List.of();
            }

            List<WolfChunkLoadingHandler.ForcedChunkSnapshot> snapshots = new ArrayList<>();
            // Non-object entries and entries that parseSnapshot rejects are dropped one at a time,
            // so one bad entry does not discard the rest.
            for (JsonElement entryElement : entries) {
                if (!entryElement.isJsonObject()) {
                    continue;
                }
                WolfChunkLoadingHandler.ForcedChunkSnapshot snapshot = parseSnapshot(entryElement.getAsJsonObject());
                if (snapshot != null) {
                    snapshots.add(snapshot);
                }
            }
            return snapshots;
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn("Wolf Rules failed to load persisted chunk-loading state from {}", path, exception);
            return List.of();
        }
    }

    static void saveSnapshots(MinecraftServer server, Collection<WolfChunkLoadingHandler.ForcedChunkSnapshot> snapshots) {
        Path path = persistencePath(server);
        if (path == null) {
            return;
        }

        // A null or empty collection removes the file instead of writing an empty array, so a
        // later load finds no file and returns nothing.
        if (snapshots == null || snapshots.isEmpty()) {
            try {
                Files.deleteIfExists(path);
            } catch (IOException exception) {
                LOGGER.warn("Wolf Rules failed to delete persisted chunk-loading state at {}", path, exception);
            }
            return;
        }

        try {
            // The parent is the data folder, which is created on the first save because
            // persistencePath always appends two segments.
            Files.createDirectories(path.getParent());
            JsonObject root = new JsonObject();
            JsonArray entries = new JsonArray();

            // Sorting by dimension id, then chunkX, chunkZ and wolf id makes the file independent
            // of the collection's iteration order, so unchanged state writes an identical file.
            // For example, entries in the same dimension at (0, 5) and (-1, 9) are written with
            // chunkX -1 first.
            snapshots.stream()
                    .sorted(Comparator.comparing((WolfChunkLoadingHandler.ForcedChunkSnapshot snapshot) -> snapshot.dimension().method_29177().toString())
                            .thenComparingInt(WolfChunkLoadingHandler.ForcedChunkSnapshot::chunkX)
                            .thenComparingInt(WolfChunkLoadingHandler.ForcedChunkSnapshot::chunkZ)
                            .thenComparing(snapshot -> snapshot.wolfId().toString()))
                    .forEach(snapshot -> entries.add(toJson(snapshot)));

            root.add(FIELD_ENTRIES, entries);
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn("Wolf Rules failed to save persisted chunk-loading state to {}", path, exception);
        }
    }

    /**
     * Returns null instead of throwing for any bad entry. A missing field makes JsonObject.get
     * return null, so the following call throws. A malformed UUID throws from UUID.fromString, and
     * a non-numeric chunk value throws from getAsInt. All of these are caught as RuntimeException.
     * A dimension string that method_12829 rejects with null is dropped as well.
     */
    private static WolfChunkLoadingHandler.ForcedChunkSnapshot parseSnapshot(JsonObject entry) {
        try {
            UUID wolfId = UUID.fromString(entry.get(FIELD_WOLF_ID).getAsString());
            UUID ownerId = UUID.fromString(entry.get(FIELD_OWNER_ID).getAsString());
            class_2960 dimensionLocation = class_2960.method_12829(entry.get(FIELD_DIMENSION).getAsString());
            if (dimensionLocation == null) {
                return null;
            }
            int chunkX = entry.get(FIELD_CHUNK_X).getAsInt();
            int chunkZ = entry.get(FIELD_CHUNK_Z).getAsInt();
            class_5321<class_1937> dimension = class_5321.method_29179(class_7924.field_41223, dimensionLocation);
            return new WolfChunkLoadingHandler.ForcedChunkSnapshot(
                    wolfId,
                    ownerId,
                    dimension,
                    chunkX,
                    chunkZ
            );
        } catch (RuntimeException exception) {
            return null;
        }
    }

    private static JsonObject toJson(WolfChunkLoadingHandler.ForcedChunkSnapshot snapshot) {
        JsonObject entry = new JsonObject();
        entry.addProperty(FIELD_WOLF_ID, snapshot.wolfId().toString());
        entry.addProperty(FIELD_OWNER_ID, snapshot.ownerId().toString());
        // The dimension is stored as the string form of method_29177's value, which is the same
        // string parseSnapshot passes back to method_12829.
        entry.addProperty(FIELD_DIMENSION, snapshot.dimension().method_29177().toString());
        entry.addProperty(FIELD_CHUNK_X, snapshot.chunkX());
        entry.addProperty(FIELD_CHUNK_Z, snapshot.chunkZ());
        return entry;
    }

    private static Path persistencePath(MinecraftServer server) {
        if (server == null) {
            return null;
        }
        // The file sits in a data folder under the directory that method_27050 returns for
        // class_5218.field_24188. A null server yields null, and both public methods then do
        // nothing.
        return server.method_27050(class_5218.field_24188).resolve("data").resolve(FILE_NAME);
    }
}
