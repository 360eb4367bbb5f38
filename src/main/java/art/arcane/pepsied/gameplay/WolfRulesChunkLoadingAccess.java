/*
 * Abstracts chunk forcing for wolves so callers can supply their own implementation. NOOP ignores
 * every setChunkForced call, but releaseForcedChunkForWolf is a default method that always
 * delegates to WolfChunkLoadingHandler, even on NOOP.
 */
package art.arcane.pepsied.gameplay;

import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public interface WolfRulesChunkLoadingAccess {
    WolfRulesChunkLoadingAccess NOOP = (level, wolfId, chunkX, chunkZ, forced) -> {
    };

    default void releaseForcedChunkForWolf(MinecraftServer server, UUID wolfId) {
        WolfChunkLoadingHandler.releaseForcedChunkForWolf(server, wolfId);
    }

    void setChunkForced(class_3218 level, UUID wolfId, int chunkX, int chunkZ, boolean forced);

    static WolfRulesChunkLoadingAccess noop() {
        return NOOP;
    }
}
