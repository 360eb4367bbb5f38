/*
 * Holds combat rules shared by the wolf handlers: a config blacklist of protected entity types,
 * and a retaliation gate that lets a wolf target a creeper only after its owner recently attacked
 * that exact creeper. recordOwnerCreeperAttack must run when the owner hits a creeper, because
 * with the option on, canRetaliateAgainstOwnerMarkedCreeper refuses whenever no record exists for
 * the owner.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_1493;
import net.minecraft.class_1548;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

/**
 * Shared combat target-rule helpers.
 */
public final class WolfCombatTargetRules {
    /**
     * Holds one record per owner UUID across all worlds. A newer attack replaces the older one, so
     * only the most recently hit creeper stays marked. Expired records are removed only when a
     * check finds them.
     */
    private static final Map<UUID, RecentOwnerCreeperAttack> RECENT_OWNER_CREEPER_ATTACKS = new ConcurrentHashMap<>();

    private WolfCombatTargetRules() {
    }

    public static void recordOwnerCreeperAttack(class_1548 creeper, class_1657 ownerPlayer, int retaliationWindowTicks) {
        if (creeper == null || ownerPlayer == null || retaliationWindowTicks <= 0) {
            return;
        }

        // The expiry is the owner world's current game time plus the window. A window of 100
        // recorded at time 1000 stays valid through time 1100.
        RECENT_OWNER_CREEPER_ATTACKS.put(
                ownerPlayer.method_5667(),
                new RecentOwnerCreeperAttack(
                        creeper.method_5667(),
                        creeper.method_37908().method_27983(),
                        ownerPlayer.method_37908().method_8510() + retaliationWindowTicks
                )
        );
    }

    public static boolean isProtectedEntityBlacklisted(class_1309 target) {
        if (target == null) {
            return false;
        }

        // Matches on the registry id of the target's entity type, so the blacklist applies to
        // whole types, not to single entities.
        class_2960 entityTypeId = class_7923.field_41177.method_10221(target.method_5864());
        return entityTypeId != null && WolfRulesServices.config().isProtectedEntityType(entityTypeId.toString());
    }

    public static boolean canRetaliateAgainstOwnerMarkedCreeper(class_1493 wolf, class_1309 owner, class_1548 creeper) {
        // With creeperTargetOwnerRetaliationOnly off, every creeper may be targeted, and all the
        // checks below apply only when it is on.
        if (!WolfRulesServices.config().getBoolean("combat", "creeperTargetOwnerRetaliationOnly")) {
            return true;
        }
        if (!wolf.method_6181() || wolf.method_24345() || wolf.method_5765()) {
            return false;
        }
        if (creeper == null || !creeper.method_5805()) {
            return false;
        }
        if (owner == null || !owner.method_5805()) {
            return false;
        }
        if (owner.method_37908() != wolf.method_37908() || creeper.method_37908() != wolf.method_37908()) {
            return false;
        }

        RecentOwnerCreeperAttack recentAttack = RECENT_OWNER_CREEPER_ATTACKS.get(owner.method_5667());
        if (recentAttack == null) {
            return false;
        }

        long now = creeper.method_37908().method_8510();
        // The comparison is strict, so a record is still usable on the tick equal to its expiry
        // time, and it is removed on the next tick it is checked.
        if (recentAttack.expiresAtGameTime() < now) {
            RECENT_OWNER_CREEPER_ATTACKS.remove(owner.method_5667());
            return false;
        }

        if (!recentAttack.dimensionKey().equals(creeper.method_37908().method_27983())) {
            return false;
        }

        return recentAttack.creeperUuid().equals(creeper.method_5667());
    }

    private record RecentOwnerCreeperAttack(UUID creeperUuid, class_5321<class_1937> dimensionKey, long expiresAtGameTime) {
    }
}
