/*
 * Replaces the wolf's melee goal with a subclass whose reach and attack interval come from the
 * core_stats config. ensureCustomMeleeGoal can be called repeatedly. Each call removes every other
 * class_1366 goal and adds the custom goal at priority 5 only when none is present, so at most one
 * is ever registered.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;
import art.arcane.pepsied.mixin.MobGoalSelectorAccessor;

import net.minecraft.class_1309;
import net.minecraft.class_1355;
import net.minecraft.class_1366;
import net.minecraft.class_1493;
import net.minecraft.class_4135;

/**
 * Injects a custom melee goal so attack cadence and range honor Wolf Rules config.
 */
public final class WolfCombatOverrideHandler {
    private static final int WOLF_MELEE_GOAL_PRIORITY = 5;
    private static final int VANILLA_ATTACK_INTERVAL_TICKS = 20;

    public static void ensureCustomMeleeGoal(class_1493 wolf) {
        class_1355 goalSelector = ((MobGoalSelectorAccessor) wolf).wolfrules$getGoalSelector();
        boolean hasCustomGoal = false;
        for (class_4135 wrappedGoal : goalSelector.method_35115()) {
            if (wrappedGoal.method_19058() instanceof WolfConfigurableMeleeAttackGoal) {
                hasCustomGoal = true;
            }
        }

        goalSelector.method_35113(goal -> goal instanceof class_1366 && !(goal instanceof WolfConfigurableMeleeAttackGoal));

        if (!hasCustomGoal) {
            goalSelector.method_6277(WOLF_MELEE_GOAL_PRIORITY, new WolfConfigurableMeleeAttackGoal(wolf, 1.0D, true));
        }
    }

    private static final class WolfConfigurableMeleeAttackGoal extends class_1366 {
        private WolfConfigurableMeleeAttackGoal(class_1493 wolf, double speedModifier, boolean followingTargetEvenIfNotSeen) {
            super(wolf, speedModifier, followingTargetEvenIfNotSeen);
        }

        /**
         * For tamed wolves with a positive attackRange, a target is in reach when method_28347
         * holds, the squared distance is within the squared range, and method_5985's method_6369
         * accepts the target. For example, a range of 3 compares against 9, which avoids a square
         * root. Other wolves, or a range of 0 or less, use the superclass check.
         */
        @Override
        protected boolean method_53715(class_1309 target) {
            if (!((class_1493) this.field_6503).method_6181()) {
                return super.method_53715(target);
            }

            double configuredRange = WolfRulesServices.config().getDouble("core_stats", "attackRange");
            if (configuredRange <= 0.0D) {
                return super.method_53715(target);
            }

            return this.method_28347()
                    && this.field_6503.method_5858(target) <= configuredRange * configuredRange
                    && this.field_6503.method_5985().method_6369(target);
        }

        @Override
        protected int method_28349() {
            if (!((class_1493) this.field_6503).method_6181()) {
                return super.method_28349();
            }

            // A positive attackRate goes through method_38847. Zero or a negative value gives a
            // fixed 20 ticks, not the superclass value.
            int configuredRate = WolfRulesServices.config().getInt("core_stats", "attackRate");
            return configuredRate > 0 ? this.method_38847(configuredRate) : VANILLA_ATTACK_INTERVAL_TICKS;
        }
    }
}
