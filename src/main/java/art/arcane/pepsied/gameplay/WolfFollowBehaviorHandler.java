/*
 * Replaces a wolf's stock follow-owner goal (class_1350) with a subclass whose follow distances,
 * teleport range and catch-up speed come from the "follow" config section. ensureCustomFollowGoal
 * edits the wolf's goal selector through a mixin accessor. The custom goal re-reads the config
 * before every start check, continue check and tick, so config edits apply to goals that already
 * exist. Its tick moves the wolf itself, reading and writing the parent's private fields (tamable,
 * owner, path timer, distances, speed, navigation) through FollowOwnerGoalAccessor.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;
import art.arcane.pepsied.mixin.FollowOwnerGoalAccessor;
import art.arcane.pepsied.mixin.MobGoalSelectorAccessor;

import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1350;
import net.minecraft.class_1355;
import net.minecraft.class_1493;
import net.minecraft.class_3532;
import net.minecraft.class_4135;

public final class WolfFollowBehaviorHandler {
    private static final int WOLF_FOLLOW_GOAL_PRIORITY = 6;
    private static final double VANILLA_FOLLOW_SPEED = 1.0;
    private static final float VANILLA_START_DISTANCE = 10.0f;
    private static final float VANILLA_STOP_DISTANCE = 2.0f;
    private static final double VANILLA_TELEPORT_RANGE = 12.0;
    private static final double MAX_CONFIGURED_FOLLOW_DISTANCE = 64.0;
    private static final double MAX_CONFIGURED_TELEPORT_RANGE = 128.0;
    private static final double MAX_CONFIGURED_CATCH_UP_SPEED_BOOST = 4.0;

    public static void ensureCustomFollowGoal(class_1493 wolf) {
        class_1355 goalSelector = ((MobGoalSelectorAccessor) wolf).wolfrules$getGoalSelector();
        boolean hasCustomGoal = false;

        // The scan runs before the removal. The removal spares custom goals, so a wolf that
        // already has one keeps it and no second copy is added, whatever order the calls come in.
        for (class_4135 wrappedGoal : goalSelector.method_35115()) {
            if (wrappedGoal.method_19058() instanceof WolfConfigurableFollowOwnerGoal) {
                hasCustomGoal = true;
            }
        }

        // This drops every plain class_1350 goal at any priority, so the wolf's only follow goal
        // is the custom one.
        goalSelector.method_35113(goal -> goal instanceof class_1350 && !(goal instanceof WolfConfigurableFollowOwnerGoal));
        if (!hasCustomGoal) {
            goalSelector.method_6277(WOLF_FOLLOW_GOAL_PRIORITY, new WolfConfigurableFollowOwnerGoal(wolf));
        }
    }

    /**
     * Built with the vanilla values (speed 1.0, start 10, stop 2). applyConfiguredDistances
     * overwrites the two distance fields before each decision, so these values only hold while the
     * config is unset.
     */
    private static final class WolfConfigurableFollowOwnerGoal extends class_1350 {
        private WolfConfigurableFollowOwnerGoal(class_1493 wolf) {
            super(wolf, VANILLA_FOLLOW_SPEED, VANILLA_START_DISTANCE, VANILLA_STOP_DISTANCE);
        }

        @Override
        public boolean method_6264() {
            // The parent's distance fields are refreshed before delegating, so the parent's check
            // reads the current config and not the constructor values.
            applyConfiguredDistances();
            return super.method_6264();
        }

        @Override
        public boolean method_6266() {
            applyConfiguredDistances();
            return super.method_6266();
        }

        @Override
        public void method_6268() {
            applyConfiguredDistances();

            FollowOwnerGoalAccessor accessor = (FollowOwnerGoalAccessor) (Object) this;
            class_1321 tamable = accessor.wolfrules$getTamable();
            class_1309 owner = accessor.wolfrules$getOwner();
            if (owner == null) {
                return;
            }

            // The look call runs on every tick. The path work below runs only when the
            // recalculation countdown runs out.
            tamable.method_5988().method_6226(owner, 10.0f, tamable.method_5978());
            // Countdown example: a timer of 1 gives nextRecalc 0, so the wolf recomputes this tick
            // and the timer is re-armed from method_38847(10). A timer of 5 becomes 4 and returns
            // early.
            int nextRecalc = accessor.wolfrules$getTimeToRecalcPath() - 1;
            accessor.wolfrules$setTimeToRecalcPath(nextRecalc);
            if (nextRecalc > 0) {
                return;
            }

            accessor.wolfrules$setTimeToRecalcPath(method_38847(10));
            double distanceToOwnerSqr = tamable.method_5858(owner);
            // The threshold is never below the current start distance, so a small teleportRange
            // cannot trigger the method_60713 branch where the wolf would otherwise just walk.
            // Example: start 10 and teleportRange 6 give a threshold of 10, compared against a
            // squared distance of 100.
            double teleportThreshold = configuredOrVanillaTeleportRange(accessor.wolfrules$getStartDistance());
            if (distanceToOwnerSqr >= (teleportThreshold * teleportThreshold)) {
                tamable.method_60713();
                return;
            }

            double speedModifier = accessor.wolfrules$getSpeedModifier();
            double catchUpBoost = configuredCatchUpBoost();
            if (catchUpBoost > 0.0) {
                double startDistance = accessor.wolfrules$getStartDistance();
                // The boost only applies beyond the start distance. Example: speed 1.0, boost 0.5
                // and start 10 give 1.5 at a squared distance of 144, but stay at 1.0 at 64.
                if (distanceToOwnerSqr >= (startDistance * startDistance)) {
                    speedModifier += catchUpBoost;
                }
            }
            accessor.wolfrules$getNavigation().method_6335(owner, speedModifier);
        }

        private void applyConfiguredDistances() {
            float stopDistance = configuredOrVanillaStopDistance();
            float startDistance = configuredOrVanillaStartDistance();
            // Start must not be below stop. Example: a configured min of 12 and max of 8 give
            // start = stop = 12.
            if (startDistance < stopDistance) {
                startDistance = stopDistance;
            }

            FollowOwnerGoalAccessor accessor = (FollowOwnerGoalAccessor) (Object) this;
            // Each field is written only when it differs from the value already held.
            if (accessor.wolfrules$getStopDistance() != stopDistance) {
                accessor.wolfrules$setStopDistance(stopDistance);
            }
            if (accessor.wolfrules$getStartDistance() != startDistance) {
                accessor.wolfrules$setStartDistance(startDistance);
            }
        }

        private float configuredOrVanillaStopDistance() {
            double configuredMin = WolfRulesServices.config().getDouble("follow", "followDistanceMin");
            // Zero or negative means unset and falls back to 2. Positive values go through
            // method_15363 with bounds 0 and 64.
            if (configuredMin <= 0.0) {
                return VANILLA_STOP_DISTANCE;
            }
            return class_3532.method_15363((float) configuredMin, 0.0f, (float) MAX_CONFIGURED_FOLLOW_DISTANCE);
        }

        private float configuredOrVanillaStartDistance() {
            double configuredMax = WolfRulesServices.config().getDouble("follow", "followDistanceMax");
            // Same rule as the stop distance: non-positive falls back to 10, and positive values
            // are bounded by 0 and 64.
            if (configuredMax <= 0.0) {
                return VANILLA_START_DISTANCE;
            }
            return class_3532.method_15363((float) configuredMax, 0.0f, (float) MAX_CONFIGURED_FOLLOW_DISTANCE);
        }

        private double configuredOrVanillaTeleportRange(float startDistance) {
            double configuredTeleportRange = WolfRulesServices.config().getDouble("follow", "teleportRange");
            // A non-positive value falls back to 12. The result is then bounded below by the start
            // distance and above by 128.
            double effectiveTeleportRange = configuredTeleportRange > 0.0 ? configuredTeleportRange : VANILLA_TELEPORT_RANGE;
            return class_3532.method_15350(effectiveTeleportRange, startDistance, MAX_CONFIGURED_TELEPORT_RANGE);
        }

        private double configuredCatchUpBoost() {
            double configuredBoost = WolfRulesServices.config().getDouble(
                    "follow",
                    "temporaryCatchUpSpeedBoost"
            );
            // A non-positive value turns the boost off: 0 is returned, and the tick skips the
            // boost for 0. Otherwise the value is bounded to 0..4.
            if (configuredBoost <= 0.0) {
                return 0.0;
            }
            return class_3532.method_15350(configuredBoost, 0.0, MAX_CONFIGURED_CATCH_UP_SPEED_BOOST);
        }
    }
}
