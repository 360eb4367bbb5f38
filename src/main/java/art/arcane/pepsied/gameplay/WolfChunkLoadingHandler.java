/*
 * Keeps a chunk force-loaded for each tamed, owned wolf that the config settings
 * "chunkLoadingMode" and "chunkLoadingIgnoreMode" under "follow" select, and keeps that set across
 * restarts. onServerTick drives everything. On the first tick after a start it restores the saved
 * set. Then every 20 ticks it scans each level, forces each eligible wolf's current chunk, moves
 * the force when a wolf's owner, dimension or chunk changes, and releases entries whose wolves
 * were not seen. FORCED_WOLF_CHUNKS is the static state every method shares. Each change sets
 * persistenceDirty, and the set is saved through WolfChunkLoadingPersistence after each scan and
 * when the server stops. onServerStopping also releases every force and resets all static state,
 * so the next start restores from the file again.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1493;
import net.minecraft.class_1767;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class WolfChunkLoadingHandler {
    /**
     * The horizontal half-width of the box used to query every loaded wolf in a level; the
     * vertical range comes from the level's own limits.
     */
    private static final int WORLD_EDGE = 30_000_000;
    private static final long UPDATE_INTERVAL_TICKS = 20L;
    /**
     * After a restore, entries for wolves not yet seen are kept for 100 ticks so that wolves in
     * restored chunks have time to load. For example, a restore at game time 1000 allows releases
     * from game time 1100.
     */
    private static final long RESTORE_GRACE_TICKS = 100L;
    /**
     * Maps each wolf UUID to the owner, dimension and chunk currently forced for it. Releases and
     * saves both read this map.
     */
    private static final Map<UUID, ForcedChunkEntry> FORCED_WOLF_CHUNKS = new HashMap<>();
    /**
     * False until the first tick restores the saved state; onServerStopping sets it back to false.
     */
    private static boolean restoredPersistedForcedChunks;
    /**
     * Long.MIN_VALUE means no grace period: every game time is at or above it, so releases are
     * allowed at once.
     */
    private static long restoreGraceUntilGameTime = Long.MIN_VALUE;
    /**
     * Set whenever FORCED_WOLF_CHUNKS changes and cleared after a save, so unchanged intervals do
     * not rewrite the file.
     */
    private static boolean persistenceDirty;

    private WolfChunkLoadingHandler() {
    }

    public static void onServerTick(MinecraftServer server) {
        if (server == null || server.method_30002() == null) {
            return;
        }
        long gameTime = server.method_30002().method_8510();
        ChunkLoadingMode mode = chunkLoadingMode();
        // The restore runs before the interval check, so it happens on the very first tick
        // whatever the game time is.
        if (!restoredPersistedForcedChunks) {
            restorePersistedState(server, mode, gameTime);
        }
        if (gameTime % UPDATE_INTERVAL_TICKS != 0L) {
            return;
        }
        // Passed to reconcileChunkLoading, which keeps entries for unseen wolves while this is
        // false.
        boolean allowMissingEntryRelease = gameTime >= restoreGraceUntilGameTime;
        reconcileChunkLoading(server, mode, allowMissingEntryRelease);
        persistTrackedForcedChunks(server);
    }

    public static void onServerStopping(MinecraftServer server) {
        if (server != null) {
            // Saving comes before releasing so the file still holds the forced set for the next
            // start. releaseAllForcedChunks neither clears the map nor marks it dirty, and the map
            // is cleared only after both calls.
            persistTrackedForcedChunks(server);
            releaseAllForcedChunks(server);
        }
        FORCED_WOLF_CHUNKS.clear();
        restoredPersistedForcedChunks = false;
        restoreGraceUntilGameTime = Long.MIN_VALUE;
        persistenceDirty = false;
    }

    /**
     * Builds a point-in-time view of the map for saving and for outside callers; its order follows
     * HashMap iteration and is not defined.
     */
    public static List<ForcedChunkSnapshot> forcedChunkSnapshots() {
        if (FORCED_WOLF_CHUNKS.isEmpty()) {
            return List.of();
        }
        return FORCED_WOLF_CHUNKS.entrySet()
                .stream()
                .map(entry -> {
                    UUID wolfId = entry.getKey();
                    ForcedChunkEntry forced = entry.getValue();
                    return new ForcedChunkSnapshot(wolfId, forced.ownerId, forced.dimension, forced.chunkX, forced.chunkZ);
                })
                .toList();
    }

    /**
     * A tracked wolf has its recorded chunk released and the map change marked for saving. An
     * untracked wolf is looked up in each level, and the first match has its current chunk
     * unforced; nothing is marked dirty because the map did not change.
     */
    public static void releaseForcedChunkForWolf(MinecraftServer server, UUID wolfId) {
        if (server == null || wolfId == null) {
            return;
        }
        ForcedChunkEntry tracked = FORCED_WOLF_CHUNKS.remove(wolfId);
        if (tracked != null) {
            releaseForcedChunk(server, wolfId, tracked);
            markPersistenceDirty();
            return;
        }
        for (class_3218 level : server.method_3738()) {
            if (!(level.method_14190(wolfId) instanceof class_1493 wolf)) {
                continue;
            }
            class_1923 chunkPos = wolf.method_31476();
            WolfRulesGameplayServices.chunkLoadingAccess().setChunkForced(level, wolfId, chunkPos.field_9181, chunkPos.field_9180, false);
            return;
        }
    }

    private static void reconcileChunkLoading(MinecraftServer server, ChunkLoadingMode mode, boolean allowMissingEntryRelease) {
        // In NO_WOLVES mode this runs every interval. Besides the tracked chunks, it unforces the
        // current chunk of every loaded, tamed, owned wolf, covering forces that the map does not
        // record.
        if (mode == ChunkLoadingMode.NO_WOLVES) {
            releaseAllForcedChunks(server);
            releaseCurrentChunkForAllLoadedTamedWolves(server);
            if (!FORCED_WOLF_CHUNKS.isEmpty()) {
                FORCED_WOLF_CHUNKS.clear();
                markPersistenceDirty();
            }
            return;
        }
        ChunkLoadingIgnoreMode ignoreMode = chunkLoadingIgnoreMode();
        // Collects every eligible wolf seen in any level; after the scan, tracked entries missing
        // from this set are released.
        Set<UUID> desiredWolfIds = new HashSet<>();
        for (class_3218 level : server.method_3738()) {
            class_238 loadedWorldBounds = new class_238(
                    -WORLD_EDGE,
                    level.method_31607(),
                    -WORLD_EDGE,
                    WORLD_EDGE,
                    level.method_31600(),
                    WORLD_EDGE
            );
            for (class_1493 wolf : level.method_8390(
                    class_1493.class,
                    loadedWorldBounds,
                    candidate -> isEligibleForChunkLoading(candidate, mode, ignoreMode)
            )) {
                UUID wolfId = wolf.method_5667();
                desiredWolfIds.add(wolfId);
                class_1923 chunkPos = wolf.method_31476();
                ForcedChunkEntry existing = FORCED_WOLF_CHUNKS.get(wolfId);
                UUID ownerId = wolf.method_6139();
                if (ownerId == null) {
                    continue;
                }
                // A wolf whose owner, dimension and chunk are unchanged needs no new call, so
                // stationary wolves are not forced again each interval.
                if (existing != null && existing.matches(ownerId, level.method_27983(), chunkPos)) {
                    continue;
                }
                // Releasing the old entry before forcing the new chunk keeps at most one forced
                // chunk per wolf. For example, a wolf that moves from chunk (3,5) to (4,5) has
                // (3,5) released and (4,5) forced.
                if (existing != null) {
                    releaseForcedChunk(server, wolfId, existing);
                }
                WolfRulesGameplayServices.chunkLoadingAccess().setChunkForced(level, wolfId, chunkPos.field_9181, chunkPos.field_9180, true);
                FORCED_WOLF_CHUNKS.put(wolfId, new ForcedChunkEntry(ownerId, level.method_27983(), chunkPos.field_9181, chunkPos.field_9180));
                markPersistenceDirty();
            }
        }
        // During the restore grace period, entries for wolves not yet loaded are kept instead of
        // being dropped.
        if (!allowMissingEntryRelease) {
            return;
        }
        // An explicit iterator allows entries to be removed while looping without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, ForcedChunkEntry>> iterator = FORCED_WOLF_CHUNKS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ForcedChunkEntry> entry = iterator.next();
            if (desiredWolfIds.contains(entry.getKey())) {
                continue;
            }
            releaseForcedChunk(server, entry.getKey(), entry.getValue());
            iterator.remove();
            markPersistenceDirty();
        }
    }

    private static void restorePersistedState(MinecraftServer server, ChunkLoadingMode mode, long gameTime) {
        // Set first so the restore runs once per start, even when it returns early.
        restoredPersistedForcedChunks = true;
        if (mode == ChunkLoadingMode.NO_WOLVES) {
            restoreGraceUntilGameTime = Long.MIN_VALUE;
            // With chunk loading off, the saved set is replaced by an empty list instead of being
            // restored.
            WolfChunkLoadingPersistence.saveSnapshots(server, List.of());
            return;
        }
        List<ForcedChunkSnapshot> persistedSnapshots = WolfChunkLoadingPersistence.loadSnapshots(server);
        if (persistedSnapshots.isEmpty()) {
            restoreGraceUntilGameTime = Long.MIN_VALUE;
            return;
        }
        // A grace period starts only when at least one entry was restored.
        restoreGraceUntilGameTime = gameTime + RESTORE_GRACE_TICKS;
        for (ForcedChunkSnapshot snapshot : persistedSnapshots) {
            class_3218 level = server.method_3847(snapshot.dimension());
            // A snapshot whose dimension has no level is not tracked. Marking the map dirty makes
            // the next save write the set without it.
            if (level == null) {
                markPersistenceDirty();
                continue;
            }
            // A restored chunk is forced without checking that the wolf exists; later scans keep
            // it or, after the grace period, release it.
            WolfRulesGameplayServices.chunkLoadingAccess().setChunkForced(
                    level,
                    snapshot.wolfId(),
                    snapshot.chunkX(),
                    snapshot.chunkZ(),
                    true
            );
            FORCED_WOLF_CHUNKS.put(
                    snapshot.wolfId(),
                    new ForcedChunkEntry(snapshot.ownerId(), snapshot.dimension(), snapshot.chunkX(), snapshot.chunkZ())
            );
        }
    }

    private static void persistTrackedForcedChunks(MinecraftServer server) {
        if (!persistenceDirty) {
            return;
        }
        WolfChunkLoadingPersistence.saveSnapshots(server, forcedChunkSnapshots());
        persistenceDirty = false;
    }

    private static void markPersistenceDirty() {
        persistenceDirty = true;
    }

    /**
     * Uses the same base checks as releaseCurrentChunkForAllLoadedTamedWolves: method_5805,
     * method_6181 and a non-null owner. Then the ignore setting can exclude the wolf, and last the
     * mode decides. BLUE_COLLARED_WOLVES_ONLY compares method_6713 with class_1767.field_7966.
     */
    private static boolean isEligibleForChunkLoading(class_1493 wolf, ChunkLoadingMode mode, ChunkLoadingIgnoreMode ignoreMode) {
        if (!wolf.method_5805() || !wolf.method_6181()) {
            return false;
        }
        UUID ownerId = wolf.method_6139();
        if (ownerId == null) {
            return false;
        }
        if (shouldIgnoreWolf(wolf, ignoreMode)) {
            return false;
        }
        return switch (mode) {
            case NO_WOLVES -> false;
            case ALL_WOLVES -> true;
            case STARTER_WOLVES_ONLY -> WolfStarterWolfData.isStarterWolf(wolf);
            case BLUE_COLLARED_WOLVES_ONLY -> wolf.method_6713() == class_1767.field_7966;
        };
    }

    /**
     * Sitting comes from method_24345 and being a passenger from method_5765. Only the mode that
     * names a condition excludes a wolf for it.
     */
    private static boolean shouldIgnoreWolf(class_1493 wolf, ChunkLoadingIgnoreMode ignoreMode) {
        boolean sitting = wolf.method_24345();
        boolean passenger = wolf.method_5765();
        return switch (ignoreMode) {
            case IGNORE_NONE -> false;
            case IGNORE_SITTING -> sitting;
            case IGNORE_PASSENGERS -> passenger;
            case IGNORE_SITTING_OR_PASSENGERS -> sitting || passenger;
        };
    }

    /**
     * Only issues the release calls; callers clear the map and mark it dirty when they need to.
     */
    private static void releaseAllForcedChunks(MinecraftServer server) {
        for (Map.Entry<UUID, ForcedChunkEntry> entry : FORCED_WOLF_CHUNKS.entrySet()) {
            releaseForcedChunk(server, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Unforces each matching wolf's current chunk, using the wolf's UUID, whether or not the map
     * tracks that wolf.
     */
    private static void releaseCurrentChunkForAllLoadedTamedWolves(MinecraftServer server) {
        for (class_3218 level : server.method_3738()) {
            class_238 loadedWorldBounds = new class_238(
                    -WORLD_EDGE,
                    level.method_31607(),
                    -WORLD_EDGE,
                    WORLD_EDGE,
                    level.method_31600(),
                    WORLD_EDGE
            );
            for (class_1493 wolf : level.method_8390(
                    class_1493.class,
                    loadedWorldBounds,
                    candidate -> candidate.method_5805()
                            && candidate.method_6181()
                            && candidate.method_6139() != null
            )) {
                class_1923 chunkPos = wolf.method_31476();
                WolfRulesGameplayServices.chunkLoadingAccess().setChunkForced(level, wolf.method_5667(), chunkPos.field_9181, chunkPos.field_9180, false);
            }
        }
    }

    private static void releaseForcedChunk(MinecraftServer server, UUID wolfId, ForcedChunkEntry forcedChunk) {
        class_3218 level = server.method_3847(forcedChunk.dimension);
        // When the dimension's level cannot be found, nothing is released, but callers still drop
        // the entry from the map.
        if (level == null) {
            return;
        }
        WolfRulesGameplayServices.chunkLoadingAccess().setChunkForced(level, wolfId, forcedChunk.chunkX, forcedChunk.chunkZ, false);
    }

    /**
     * Matching ignores case. Any unrecognized value, including a typo, selects NO_WOLVES and turns
     * chunk loading off.
     */
    private static ChunkLoadingMode chunkLoadingMode() {
        String raw = WolfRulesServices.config().getString("follow", "chunkLoadingMode");
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "all_wolves" -> ChunkLoadingMode.ALL_WOLVES;
            case "starter_wolves_only" -> ChunkLoadingMode.STARTER_WOLVES_ONLY;
            case "blue_collared_wolves_only" -> ChunkLoadingMode.BLUE_COLLARED_WOLVES_ONLY;
            default -> ChunkLoadingMode.NO_WOLVES;
        };
    }

    /**
     * Any value other than the three named ones falls back to ignoring both sitting wolves and
     * passengers.
     */
    private static ChunkLoadingIgnoreMode chunkLoadingIgnoreMode() {
        String raw = WolfRulesServices.config().getString("follow", "chunkLoadingIgnoreMode");
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "ignore_none" -> ChunkLoadingIgnoreMode.IGNORE_NONE;
            case "ignore_sitting" -> ChunkLoadingIgnoreMode.IGNORE_SITTING;
            case "ignore_passengers" -> ChunkLoadingIgnoreMode.IGNORE_PASSENGERS;
            default -> ChunkLoadingIgnoreMode.IGNORE_SITTING_OR_PASSENGERS;
        };
    }

    private enum ChunkLoadingMode {
        NO_WOLVES,
        ALL_WOLVES,
        STARTER_WOLVES_ONLY,
        BLUE_COLLARED_WOLVES_ONLY
    }

    private enum ChunkLoadingIgnoreMode {
        IGNORE_NONE,
        IGNORE_SITTING,
        IGNORE_PASSENGERS,
        IGNORE_SITTING_OR_PASSENGERS
    }

    /**
     * The public form of a map entry with the wolf UUID included; forcedChunkSnapshots produces it
     * and it is what gets saved and restored.
     */
    public record ForcedChunkSnapshot(
            UUID wolfId,
            UUID ownerId,
            class_5321<class_1937> dimension,
            int chunkX,
            int chunkZ
    ) {
    }

    /**
     * The map value; the wolf UUID is the key and is not repeated here.
     */
    private record ForcedChunkEntry(
            UUID ownerId,
            class_5321<class_1937> dimension,
            int chunkX,
            int chunkZ
    ) {
        /**
         * All four values must match. A change in owner, dimension or either chunk coordinate
         * makes reconcileChunkLoading move the force.
         */
        private boolean matches(UUID otherOwnerId, class_5321<class_1937> otherDimension, class_1923 pos) {
            return ownerId.equals(otherOwnerId)
                    && dimension.equals(otherDimension)
                    && chunkX == pos.field_9181
                    && chunkZ == pos.field_9180;
        }
    }
}
