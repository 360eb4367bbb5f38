/*
 * Holds the process-wide chunk loading and persistent data strategies. Both start as no-op
 * implementations until a platform installs real ones through the setters.
 */
package art.arcane.pepsied.gameplay;

import java.util.Objects;

public final class WolfRulesGameplayServices {
    private static WolfRulesChunkLoadingAccess chunkLoadingAccess = WolfRulesChunkLoadingAccess.noop();
    private static WolfRulesPersistentDataAccess persistentDataAccess = WolfRulesPersistentDataAccess.noop();

    private WolfRulesGameplayServices() {
    }

    public static WolfRulesChunkLoadingAccess chunkLoadingAccess() {
        return chunkLoadingAccess;
    }

    public static void setChunkLoadingAccess(WolfRulesChunkLoadingAccess nextChunkLoadingAccess) {
        // A null argument installs the no-op instead, so the getters never return null.
        chunkLoadingAccess = Objects.requireNonNullElse(nextChunkLoadingAccess, WolfRulesChunkLoadingAccess.noop());
    }

    public static WolfRulesPersistentDataAccess persistentDataAccess() {
        return persistentDataAccess;
    }

    public static void setPersistentDataAccess(WolfRulesPersistentDataAccess nextPersistentDataAccess) {
        // The same null rule applies here as for chunk loading.
        persistentDataAccess = Objects.requireNonNullElse(nextPersistentDataAccess, WolfRulesPersistentDataAccess.noop());
    }
}
