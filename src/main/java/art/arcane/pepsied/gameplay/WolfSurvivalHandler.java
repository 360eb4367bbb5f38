/*
 * Applies config-driven survival rules to wolves for which method_6181 is true: fire clearing and
 * timed self-healing each tick, and a damage filter that can cancel or scale incoming damage. Both
 * entry points return early on worlds with field_9236 set. handleIncomingDamage checks in order:
 * full invulnerability, fire-tag immunity, a one-shot fall negation flag, the fall multiplier,
 * then resistance levels. It returns a DamageHandlingResult for the caller to apply.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;

import net.minecraft.class_1282;
import net.minecraft.class_1493;
import net.minecraft.class_2487;
import net.minecraft.class_3532;
import net.minecraft.class_8103;

public final class WolfSurvivalHandler {
    private static final float SELF_HEAL_AMOUNT = 1.0F;
    /**
     * Each level removes 20% of damage, so five or more levels cancel damage entirely.
     */
    private static final float DAMAGE_RESISTANCE_REDUCTION_PER_LEVEL = 0.2F;
    private static final int TICKS_PER_SECOND = 20;
    private static final String LAST_SELF_HEAL_GAME_TIME_KEY = "last_self_heal_game_time";
    private static final String NEGATE_NEXT_FALL_DAMAGE_KEY = "negate_next_fall_damage";

    public static void tickWolf(class_1493 wolf) {
        if (wolf.method_37908().field_9236 || !isManagedWolf(wolf)) {
            return;
        }

        // While either option is on and method_20802 is positive, method_5646 is called every
        // tick.
        if ((WolfRulesServices.config().getBoolean("survival", "fireResistanceEnabled")
            || WolfRulesServices.config().getBoolean("survival", "allDamageInvulnerability"))
            && wolf.method_20802() > 0) {
            wolf.method_5646();
        }

        if (!WolfRulesServices.config().getBoolean("survival", "selfHealingEnabled")) {
            return;
        }

        // selfHealingRate is the number of seconds between heals. Full health or a non-positive
        // rate skips healing.
        double healIntervalSeconds = WolfRulesServices.config().getDouble("survival", "selfHealingRate");
        if (healIntervalSeconds <= 0.0D || wolf.method_6032() >= wolf.method_6063()) {
            return;
        }

        // Configured seconds converted to ticks, at least one tick.
        long healIntervalTicks = Math.max(1L, class_3532.method_15384(healIntervalSeconds * TICKS_PER_SECOND));

        // Example: a rate of 2.5 gives 50 ticks, so with the last heal at 1000 the next comes at
        // 1050 or later. With no stored time, the first heal happens at once.
        long now = wolf.method_37908().method_8510();
        class_2487 modData = WolfRulesPersistentData.getOrCreateEntityModData(wolf);
        // 4 = long tag type
        boolean hasLastHealTime = modData.method_10573(LAST_SELF_HEAL_GAME_TIME_KEY, 4);
        long lastHeal = hasLastHealTime ? modData.method_10537(LAST_SELF_HEAL_GAME_TIME_KEY) : 0L;

        // Only heal once per configured interval.
        if (hasLastHealTime && now - lastHeal < healIntervalTicks) {
            return;
        }

        // Heals 1 point and records the time in the wolf's mod data, so the interval is kept
        // across ticks.
        wolf.method_6025(SELF_HEAL_AMOUNT);
        modData.method_10544(LAST_SELF_HEAL_GAME_TIME_KEY, now);
    }

    public static DamageHandlingResult handleIncomingDamage(class_1493 wolf, class_1282 source, float amount) {
        if (wolf.method_37908().field_9236 || !isManagedWolf(wolf)) {
            return DamageHandlingResult.pass(amount);
        }

        if (WolfRulesServices.config().getBoolean("survival", "allDamageInvulnerability")) {
            wolf.method_5646();
            return DamageHandlingResult.cancel();
        }

        // Fire resistance cancels damage from the fire damage tag.
        if (WolfRulesServices.config().getBoolean("survival", "fireResistanceEnabled") && source.method_48789(class_8103.field_42246)) {
            wolf.method_5646();
            return DamageHandlingResult.cancel();
        }

        float adjustedAmount = amount;

        // A pending negation flag is used up first, then the multiplier applies. A multiplier of 0
        // or below cancels, and one within 0.0001 of 1 leaves the amount unchanged; for example, 6
        // damage at 0.5 becomes 3 before resistance.
        if (source.method_48789(class_8103.field_42250)) {
            if (consumeNegateNextFallDamage(wolf)) {
                return DamageHandlingResult.cancel();
            }

            float fallMultiplier = (float) WolfRulesServices.config().getDouble("survival", "fallDamageMultiplier");
            if (fallMultiplier <= 0.0F) {
                return DamageHandlingResult.cancel();
            }

            if (Math.abs(fallMultiplier - 1.0F) >= 0.0001F) {
                adjustedAmount *= fallMultiplier;
            }
        }

        // Every damage that is not cancelled, fall or not, ends in resistance scaling.
        return applyDamageResistanceLevels(source, adjustedAmount);
    }

    private static boolean isManagedWolf(class_1493 wolf) {
        return wolf.method_6181();
    }

    /**
     * Sets a one-shot flag that cancels this wolf's next fall-tag damage reaching that check, and
     * the flag is removed then. Until that happens, it stays set.
     */
    public static void markNegateNextFallDamage(class_1493 wolf) {
        if (wolf == null) {
            return;
        }

        class_2487 modData = WolfRulesPersistentData.getOrCreateEntityModData(wolf);
        modData.method_10556(NEGATE_NEXT_FALL_DAMAGE_KEY, true);
    }

    private static boolean consumeNegateNextFallDamage(class_1493 wolf) {
        class_2487 modData = WolfRulesPersistentData.getOrCreateEntityModData(wolf);
        if (!modData.method_10577(NEGATE_NEXT_FALL_DAMAGE_KEY)) {
            return false;
        }

        modData.method_10551(NEGATE_NEXT_FALL_DAMAGE_KEY);
        return true;
    }

    /**
     * Example: 2 levels gives a factor of 0.6, so 10 damage becomes 6. A negative factor clamps to
     * 0 and cancels the damage.
     */
    private static DamageHandlingResult applyDamageResistanceLevels(class_1282 source, float amount) {
        int levels = WolfRulesServices.config().getInt("survival", "damageResistanceLevels");
        // Damage in the excluded tag keeps its full amount.
        if (levels <= 0 || source.method_48789(class_8103.field_42244)) {
            return DamageHandlingResult.pass(amount);
        }

        float reductionFactor = 1.0F - (DAMAGE_RESISTANCE_REDUCTION_PER_LEVEL * levels);
        float clampedFactor = class_3532.method_15363(reductionFactor, 0.0F, 1.0F);

        if (clampedFactor <= 0.0F) {
            return DamageHandlingResult.cancel();
        }

        return DamageHandlingResult.pass(amount * clampedFactor);
    }

    /**
     * canceled true means no damage is dealt. pass carries the possibly scaled amount, and cancel
     * always carries 0.
     */
    public record DamageHandlingResult(boolean canceled, float damageAmount) {
        public static DamageHandlingResult pass(float damageAmount) {
            return new DamageHandlingResult(false, damageAmount);
        }

        public static DamageHandlingResult cancel() {
            return new DamageHandlingResult(true, 0.0F);
        }
    }
}
