/*
 * Static entry points for mod data that look up the current access in WolfRulesGameplayServices on
 * every call rather than caching it. An access installed after this class is first used therefore
 * still takes effect. With the default no-op access, the create methods hand back throwaway
 * compounds and the present checks return null.
 */
package art.arcane.pepsied.gameplay;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2487;

public final class WolfRulesPersistentData {
    private WolfRulesPersistentData() {
    }

    public static class_2487 getOrCreateEntityModData(class_1297 entity) {
        return WolfRulesGameplayServices.persistentDataAccess().getOrCreateEntityModData(entity);
    }

    public static class_2487 getEntityModDataIfPresent(class_1297 entity) {
        return WolfRulesGameplayServices.persistentDataAccess().getEntityModDataIfPresent(entity);
    }

    public static class_2487 getOrCreatePlayerPersistedModData(class_1657 player) {
        return WolfRulesGameplayServices.persistentDataAccess().getOrCreatePlayerPersistedModData(player);
    }

    public static class_2487 getPlayerPersistedModDataIfPresent(class_1657 player) {
        return WolfRulesGameplayServices.persistentDataAccess().getPlayerPersistedModDataIfPresent(player);
    }

    public static boolean clearPlayerPersistedModData(class_1657 player) {
        return WolfRulesGameplayServices.persistentDataAccess().clearPlayerPersistedModData(player);
    }

    public static void clearEntityModData(class_1297 entity) {
        WolfRulesGameplayServices.persistentDataAccess().clearEntityModData(entity);
    }
}
