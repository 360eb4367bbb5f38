/*
 * Keeps starter-wolf bookkeeping in the persisted compounds from WolfRulesPersistentData: an int
 * for each player counting starter wolves granted, and a boolean marker on each wolf. Reads treat
 * a missing or non-int count as zero. The copy and marker checks use the IfPresent lookups, so
 * they create no data.
 */
package art.arcane.pepsied.gameplay;

import net.minecraft.class_1493;
import net.minecraft.class_1657;
import net.minecraft.class_2487;

public final class WolfStarterWolfData {
    public static final String STARTER_GRANTED_COUNT_KEY = "starter_wolves_granted_count";
    public static final String STARTER_WOLF_ENTITY_MARKER_KEY = "starter_wolf";

    private WolfStarterWolfData() {}

    /**
     * Uses the getOrCreate lookup, so a read can attach an empty compound to a player that had
     * none. The result is 0 when the key is absent or not an int.
     */
    public static int getGrantedStarterWolfCount(class_1657 player) {
        class_2487 persisted = WolfRulesPersistentData.getOrCreatePlayerPersistedModData(player);
        // 3 = int tag type
        return persisted.method_10573(STARTER_GRANTED_COUNT_KEY, 3)
            ? persisted.method_10550(STARTER_GRANTED_COUNT_KEY)
            : 0;
    }

    /**
     * Zero and negative amounts are ignored, so this never lowers the count; for example, a stored
     * 2 plus 1 stores 3.
     */
    public static void addToGrantedStarterWolfCount(class_1657 player, int amount) {
        if (amount <= 0) {
            return;
        }

        class_2487 persisted = WolfRulesPersistentData.getOrCreatePlayerPersistedModData(player);
        int current = persisted.method_10573(STARTER_GRANTED_COUNT_KEY, 3)
            ? persisted.method_10550(STARTER_GRANTED_COUNT_KEY)
            : 0;
        persisted.method_10569(STARTER_GRANTED_COUNT_KEY, current + amount);
    }

    /**
     * Overwrites any count on newPlayer with the one from oldPlayer. Nothing is created on
     * newPlayer when oldPlayer has no int entry.
     */
    public static void copyGrantedStarterWolfCount(class_1657 oldPlayer, class_1657 newPlayer) {
        class_2487 oldPersisted = WolfRulesPersistentData.getPlayerPersistedModDataIfPresent(oldPlayer);
        if (oldPersisted == null || !oldPersisted.method_10573(STARTER_GRANTED_COUNT_KEY, 3)) {
            return;
        }

        class_2487 newPersisted = WolfRulesPersistentData.getOrCreatePlayerPersistedModData(newPlayer);
        newPersisted.method_10569(STARTER_GRANTED_COUNT_KEY, oldPersisted.method_10550(STARTER_GRANTED_COUNT_KEY));
    }

    public static boolean clearPersistedWolfRulesData(class_1657 player) {
        return WolfRulesPersistentData.clearPlayerPersistedModData(player);
    }

    /**
     * False when the wolf has no mod data or the marker key is absent.
     */
    public static boolean isStarterWolf(class_1493 wolf) {
        class_2487 modData = WolfRulesPersistentData.getEntityModDataIfPresent(wolf);
        return modData != null && modData.method_10577(STARTER_WOLF_ENTITY_MARKER_KEY);
    }

    public static void markWolfAsStarter(class_1493 wolf) {
        class_2487 modData = WolfRulesPersistentData.getOrCreateEntityModData(wolf);
        modData.method_10556(STARTER_WOLF_ENTITY_MARKER_KEY, true);
    }
}
