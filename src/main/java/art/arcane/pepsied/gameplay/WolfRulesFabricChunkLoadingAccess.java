/*
 * Keeps chunks forced for wolves by reference counting: each wolf id maps to at most one chunk
 * key, and each key counts the wolves holding it. forceChunk moves a wolf's hold by releasing its
 * old chunk first, and releaseChunk decrements. method_17988 is called with true only when a count
 * goes from zero to one, and with false only when the last holder lets go.
 */
package art.arcane.pepsied.gameplay;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class WolfRulesFabricChunkLoadingAccess implements WolfRulesChunkLoadingAccess {
    /**
     * Each wolf id holds at most one chunk, so a wolf asking for a second chunk first gives up the
     * one recorded here.
     */
    private static final Map<UUID, ForcedChunkKey> FORCED_CHUNK_BY_WOLF = new HashMap<>();
    // Number of wolves currently holding each chunk forced; the chunk is unforced when it drops to zero.
    private static final Map<ForcedChunkKey, Integer> FORCE_COUNTS = new HashMap<>();

    @Override
    public void setChunkForced(class_3218 level, UUID wolfId, int chunkX, int chunkZ, boolean forced) {
        if (level == null || wolfId == null) {
            return;
        }

        ForcedChunkKey chunkKey = new ForcedChunkKey(level.method_27983(), chunkX, chunkZ);
        if (forced) {
            forceChunk(level, wolfId, chunkKey);
            return;
        }

        // Releasing ignores chunkX and chunkZ and frees whatever chunk this wolf holds, or does
        // nothing if it holds none.
        releaseChunk(level.method_8503(), wolfId);
    }

    @Override
    public void releaseForcedChunkForWolf(MinecraftServer server, UUID wolfId) {
        WolfRulesChunkLoadingAccess.super.releaseForcedChunkForWolf(server, wolfId);
        // Also frees a chunk held here under this id, such as a battle summon's ticket.
        releaseChunk(server, wolfId);
    }

    private static void forceChunk(class_3218 level, UUID wolfId, ForcedChunkKey chunkKey) {
        ForcedChunkKey existing = FORCED_CHUNK_BY_WOLF.get(wolfId);
        // Forcing the chunk a wolf already holds returns early, so repeated calls do not inflate
        // the count.
        if (chunkKey.equals(existing)) {
            return;
        }

        if (existing != null) {
            releaseChunk(level.method_8503(), wolfId);
        }

        int nextCount = FORCE_COUNTS.getOrDefault(chunkKey, 0) + 1;
        FORCE_COUNTS.put(chunkKey, nextCount);
        // Example: wolves A and B force the same chunk. A raises the count to 1 and triggers the
        // call, and B raises it to 2 with no call.
        if (nextCount == 1) {
            level.method_17988(chunkKey.chunkX, chunkKey.chunkZ, true);
        }
        FORCED_CHUNK_BY_WOLF.put(wolfId, chunkKey);
    }

    private static void releaseChunk(MinecraftServer server, UUID wolfId) {
        ForcedChunkKey existing = FORCED_CHUNK_BY_WOLF.remove(wolfId);
        if (existing == null) {
            return;
        }

        Integer currentCount = FORCE_COUNTS.get(existing);
        // Continuing the example: releasing A drops the count to 1 and returns here. Releasing B
        // reaches the removal below and calls method_17988 with false.
        if (currentCount != null && currentCount > 1) {
            FORCE_COUNTS.put(existing, currentCount - 1);
            return;
        }

        FORCE_COUNTS.remove(existing);
        class_3218 level = resolveLevel(server, existing.dimension());
        if (level != null) {
            level.method_17988(existing.chunkX(), existing.chunkZ(), false);
        }
    }

    private static class_3218 resolveLevel(MinecraftServer server, class_5321<class_1937> dimension) {
        return server != null ? server.method_3847(dimension) : null;
    }

    private record ForcedChunkKey(class_5321<class_1937> dimension, int chunkX, int chunkZ) {
    }
}
