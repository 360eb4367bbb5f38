/*
 * tickWolf reads the feeding settings, checks a cooldown kept in the wolf's mod data from
 * WolfRulesPersistentData, and picks the nearest matching item entity. It then consumes one item,
 * heals, plays effects and records the current game time. That timestamp, stored under one key, is
 * the only state this class keeps, and isCooldownComplete reads it back on later calls.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1493;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_5712;

/**
 * Applies periodic rotten-flesh eating logic for tamed wolves.
 * <p>
 * If the wolf is tame and hurt, auto-eat is enabled, its cooldown has elapsed,
 * and rotten flesh lies within range, one item is consumed and the wolf is
 * healed by a configured amount.
 */
public final class WolfFeedingHandler {
    private static final int TICKS_PER_SECOND = 20;
    private static final String LAST_ROTTEN_FLESH_EAT_GAME_TIME_KEY = "last_rotten_flesh_eat_game_time";

    public static void tickWolf(class_1493 wolf) {
        // Returns early when the world's field_9236 is set or method_6181 is false. The check
        // below also skips wolves whose method_6032 is not below method_6063.
        if (wolf.method_37908().field_9236 || !wolf.method_6181()) {
            return;
        }

        if (!WolfRulesServices.config().getBoolean("feeding", "rottenFleshAutoEatEnabled")) {
            return;
        }

        if (wolf.method_6032() >= wolf.method_6063()) {
            return;
        }

        double healAmount = WolfRulesServices.config().getDouble("feeding", "rottenFleshHealAmount");
        double searchRadius = WolfRulesServices.config().getDouble("feeding", "rottenFleshSearchRadius");
        double cooldownSeconds = WolfRulesServices.config().getDouble("feeding", "rottenFleshEatCooldown");

        // A heal amount or radius of zero or less turns the feature off even when it is enabled.
        if (healAmount <= 0.0D || searchRadius <= 0.0D) {
            return;
        }

        // Seconds become ticks at 20 per second, rounded by class_3532.method_15384 and held to at
        // least 1. For example, 2.5 seconds gives 50 ticks, while 0 or less means no cooldown at
        // all.
        long cooldownTicks = cooldownSeconds <= 0.0D ? 0L : Math.max(1L, class_3532.method_15384(cooldownSeconds * TICKS_PER_SECOND));
        if (!isCooldownComplete(wolf, cooldownTicks)) {
            return;
        }

        class_1542 targetFood = findNearestRottenFlesh(wolf, searchRadius);
        if (targetFood == null) {
            return;
        }

        // The time is recorded only after an item is eaten, so a wolf that finds nothing searches
        // again on every call.
        consumeOneRottenFlesh(targetFood);
        wolf.method_6025((float) healAmount);
        playEatEffects(wolf);
        markAteNow(wolf);
    }

    /**
     * A wolf with no stored timestamp may eat at once. Example: a last meal at game time 1000 with
     * a 50-tick cooldown allows eating again from game time 1050.
     */
    private static boolean isCooldownComplete(class_1493 wolf, long cooldownTicks) {
        if (cooldownTicks <= 0L) {
            return true;
        }

        class_2487 modData = WolfRulesPersistentData.getOrCreateEntityModData(wolf);
        if (!modData.method_10573(LAST_ROTTEN_FLESH_EAT_GAME_TIME_KEY, 4)) {
            return true;
        }

        long lastEatGameTime = modData.method_10537(LAST_ROTTEN_FLESH_EAT_GAME_TIME_KEY);
        return wolf.method_37908().method_8510() - lastEatGameTime >= cooldownTicks;
    }

    private static class_1542 findNearestRottenFlesh(class_1493 wolf, double searchRadius) {
        List<class_1542> nearbyItems = wolf.method_37908().method_8390(
                class_1542.class,
                wolf.method_5829().method_1014(searchRadius),
                WolfFeedingHandler::isValidRottenFlesh
        );

        // Picks the item with the smallest method_5858 value from the wolf. The search box is the
        // wolf's bounding box widened by the radius on every side, so its corners reach past the
        // radius.
        return nearbyItems.stream()
                .min(Comparator.comparingDouble(wolf::method_5858))
                .orElse(null);
    }

    private static boolean isValidRottenFlesh(class_1542 itemEntity) {
        // Rejects entities that are dead, removed or flagged by method_6977, and stacks that are
        // empty or are not class_1802.field_8511.
        if (itemEntity == null || !itemEntity.method_5805() || itemEntity.method_31481() || itemEntity.method_6977()) {
            return false;
        }

        class_1799 itemStack = itemEntity.method_6983();
        return !itemStack.method_7960() && itemStack.method_31574(class_1802.field_8511);
    }

    /**
     * Takes one item off the stack. An emptied stack removes the entity through method_31472;
     * otherwise the shrunk stack is written back through method_6979.
     */
    private static void consumeOneRottenFlesh(class_1542 itemEntity) {
        class_1799 itemStack = itemEntity.method_6983();
        itemStack.method_7934(1);
        if (itemStack.method_7960()) {
            itemEntity.method_31472();
        } else {
            itemEntity.method_6979(itemStack);
        }
    }

    private static void markAteNow(class_1493 wolf) {
        WolfRulesPersistentData.getOrCreateEntityModData(wolf).method_10544(LAST_ROTTEN_FLESH_EAT_GAME_TIME_KEY, wolf.method_37908().method_8510());
    }

    private static void playEatEffects(class_1493 wolf) {
        // Pitch is 0.9 plus 0.2 times method_43057's value, so a value of 0.5 gives 1.0. Volume is
        // fixed at 0.8.
        float pitch = 0.9F + wolf.method_59922().method_43057() * 0.2F;
        wolf.method_37908().method_43128(
                null,
                wolf.method_23317(),
                wolf.method_23318(),
                wolf.method_23321(),
                class_3417.field_20614,
                wolf.method_5634(),
                0.8F,
                pitch
        );

        wolf.method_32876(class_5712.field_28735);
    }
}
