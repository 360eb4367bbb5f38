/*
 * Contract for reading, creating and clearing the mod's class_2487 compounds on entities and
 * players, with a shared no-op fallback.
 */
package art.arcane.pepsied.gameplay;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2487;

public interface WolfRulesPersistentDataAccess {
    class_2487 getOrCreateEntityModData(class_1297 entity);

    class_2487 getEntityModDataIfPresent(class_1297 entity);

    class_2487 getOrCreatePlayerPersistedModData(class_1657 player);

    class_2487 getPlayerPersistedModDataIfPresent(class_1657 player);

    boolean clearPlayerPersistedModData(class_1657 player);

    void clearEntityModData(class_1297 entity);

    static WolfRulesPersistentDataAccess noop() {
        // Returns the single shared NOOP instance rather than a new object each time.
        return NOOP;
    }

    /**
     * The no-op keeps nothing. Each getOrCreate call returns a new empty compound, so values
     * written to it are lost. The IfPresent methods return null as if nothing had been stored, and
     * clearing a player reports false.
     */
    WolfRulesPersistentDataAccess NOOP = new WolfRulesPersistentDataAccess() {
        @Override
        public class_2487 getOrCreateEntityModData(class_1297 entity) {
            return new class_2487();
        }

        @Override
        public class_2487 getEntityModDataIfPresent(class_1297 entity) {
            return null;
        }

        @Override
        public class_2487 getOrCreatePlayerPersistedModData(class_1657 player) {
            return new class_2487();
        }

        @Override
        public class_2487 getPlayerPersistedModDataIfPresent(class_1657 player) {
            return null;
        }

        @Override
        public boolean clearPlayerPersistedModData(class_1657 player) {
            return false;
        }

        @Override
        public void clearEntityModData(class_1297 entity) {
        }
    };
}
