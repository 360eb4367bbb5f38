/*
 * Turns a player's tamed wolf back into an unowned wolf on request, returning a RetireResult that
 * names any refusal. Checks run in order: invalid target, not tamed or ownerless, wrong owner,
 * starter wolf. Only a wolf that passes all of them is changed: combat and sitting state are
 * reset, mobility baselines restored, the owner dropped, mod data wiped, its forced chunk released
 * and WolfBattleSummonHandler notified.
 */
package art.arcane.pepsied.gameplay;

import java.util.UUID;

import net.minecraft.class_1493;
import net.minecraft.class_3222;

public final class WolfRetireHandler {
    private WolfRetireHandler() {
    }

    public static RetireResult retireOwnedWolf(class_3222 requester, class_1493 wolf) {
        if (requester == null || wolf == null || !wolf.method_5805()) {
            return RetireResult.INVALID_TARGET;
        }

        if (!wolf.method_6181()) {
            return RetireResult.ALREADY_WILD;
        }

        UUID ownerId = wolf.method_6139();
        if (ownerId == null) {
            return RetireResult.ALREADY_WILD;
        }
        if (!ownerId.equals(requester.method_5667())) {
            return RetireResult.NOT_OWNER;
        }
        // Starter wolves are refused even when the requester owns them.
        if (WolfStarterWolfData.isStarterWolf(wolf)) {
            return RetireResult.STARTER_WOLF_PROTECTED;
        }

        clearCombatState(wolf);
        WolfStatOverrideApplier.restoreMobilityBaselines(wolf);
        wolf.method_24346(false);
        wolf.method_6179(false);
        wolf.method_6173(false, true);
        wolf.method_6174(null);
        clearWolfRulesPersistentData(wolf);
        WolfRulesGameplayServices.chunkLoadingAccess().releaseForcedChunkForWolf(requester.method_5682(), wolf.method_5667());
        WolfBattleSummonHandler.onWolfInteractionUpdated(wolf);
        return RetireResult.RETIRED;
    }

    private static void clearCombatState(class_1493 wolf) {
        wolf.method_5980(null);
        wolf.method_29513(null);
        wolf.method_29514(0);
        wolf.method_5942().method_6340();
    }

    private static void clearWolfRulesPersistentData(class_1493 wolf) {
        WolfRulesPersistentData.clearEntityModData(wolf);
    }

    public enum RetireResult {
        RETIRED,
        INVALID_TARGET,
        ALREADY_WILD,
        NOT_OWNER,
        STARTER_WOLF_PROTECTED
    }
}
