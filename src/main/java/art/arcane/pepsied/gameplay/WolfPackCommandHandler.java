/*
 * Runs mass sit, stand and recall commands over the wolves a player owns, and drives recalling
 * wolves back to their owner each tick. Each command builds a NearbyOwnedWolfSelection (a range
 * query on the player's level, then an optional black-collar filter) and reports counts in a
 * PackCommandResult. Recall state is a boolean under recall_active in the wolf's
 * WolfRulesPersistentData compound. recallNearbyOwnedWolves sets it, tickRecallWolf reads it and
 * clears it on arrival or cancellation, and sit and stand clear it first, so a direct command
 * overrides a pending recall.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1493;
import net.minecraft.class_1767;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

public final class WolfPackCommandHandler {
    private static final String RECALL_ACTIVE_KEY = "recall_active";
    private static final double RECALL_MOVE_SPEED = 1.25;
    private static final double RECALL_SELECTION_RADIUS = 256.0;
    private static final double RECALL_SELECTION_RADIUS_SQUARED = RECALL_SELECTION_RADIUS * RECALL_SELECTION_RADIUS;
    private static final double RECALL_ARRIVAL_DISTANCE = 2.0;
    private static final double RECALL_ARRIVAL_DISTANCE_SQUARED = RECALL_ARRIVAL_DISTANCE * RECALL_ARRIVAL_DISTANCE;

    public static void tickRecallWolf(class_1493 wolf) {
        // Exits when the level's field_9236 flag is set or no recall flag is present. The flag
        // read uses getEntityModDataIfPresent, so wolves without mod data get none created here.
        if (wolf == null || wolf.method_37908().field_9236 || !isRecallActive(wolf)) {
            return;
        }

        // From here on, each failing precondition cancels the recall. Navigation stops, the
        // method_5980 target is cleared and the flag is dropped, so the wolf is not left pathing
        // toward an owner it can no longer reach.
        if (!wolf.method_6181() || wolf.method_6139() == null) {
            cancelRecall(wolf);
            return;
        }

        if (wolf.method_5765()) {
            cancelRecall(wolf);
            return;
        }

        class_1309 owner = wolf.method_35057();
        // The owner must exist, pass method_5805 and share the wolf's level. Pathing across levels
        // is never attempted.
        if (owner == null || !owner.method_5805() || owner.method_37908() != wolf.method_37908()) {
            cancelRecall(wolf);
            return;
        }

        double distanceToOwnerSquared = wolf.method_5858(owner);
        // Arrival means within 2 blocks, which is 4 squared. Example: at a squared distance of 3.5
        // the wolf stops, sits and its recall ends.
        if (distanceToOwnerSquared <= RECALL_ARRIVAL_DISTANCE_SQUARED) {
            wolf.method_5942().method_6340();
            wolf.method_5980(null);
            setWolfSitting(wolf);
            clearRecall(wolf);
            return;
        }

        // method_24345 reads the state that setWolfSitting writes. A wolf found in that state
        // mid-recall is cancelled rather than forced up, so a sit from elsewhere wins.
        if (wolf.method_24345()) {
            cancelRecall(wolf);
            return;
        }

        // Standing is re-asserted and the path re-issued at speed 1.25 on every tick until arrival
        // or cancellation.
        setWolfStanding(wolf);
        wolf.method_5942().method_6335(owner, RECALL_MOVE_SPEED);
    }

    public static PackCommandResult sitNearbyOwnedWolves(class_3222 player) {
        NearbyOwnedWolfSelection selection = selectNearbyOwnedWolves(player, true);
        int affectedCount = 0;
        for (class_1493 wolf : selection.wolves()) {
            clearRecall(wolf);
            wolf.method_5942().method_6340();
            wolf.method_5980(null);
            // Only wolves not already sitting count as affected, while eligibleCount is every
            // selected wolf. Example: 5 selected with 2 already sitting returns 3 affected and 5
            // eligible.
            if (!wolf.method_24345()) {
                affectedCount++;
            }
            setWolfSitting(wolf);
        }
        return new PackCommandResult(affectedCount, selection.wolves().size(), selection.skippedBlackCollarCount());
    }

    public static PackCommandResult standNearbyOwnedWolves(class_3222 player) {
        NearbyOwnedWolfSelection selection = selectNearbyOwnedWolves(player, true);
        int affectedCount = 0;
        for (class_1493 wolf : selection.wolves()) {
            clearRecall(wolf);
            // The mirror of sit: only wolves that were sitting before count as affected.
            if (wolf.method_24345()) {
                affectedCount++;
            }
            setWolfStanding(wolf);
        }
        return new PackCommandResult(affectedCount, selection.wolves().size(), selection.skippedBlackCollarCount());
    }

    public static PackCommandResult recallNearbyOwnedWolves(class_3222 player) {
        // Recall uses its own selection. It has a fixed 256-block radius that ignores
        // commandRadius, and it leaves out wolves that read as sitting, so sitting wolves stay
        // where they are.
        NearbyOwnedWolfSelection selection = selectRecallEligibleWolves(player);
        int affectedCount = 0;
        for (class_1493 wolf : selection.wolves()) {
            clearRecall(wolf);
            setWolfStanding(wolf);
            wolf.method_5980(null);
            // Every selected wolf counts as affected, including those already within 2 blocks.
            // Those are sat down at once and never get the flag.
            affectedCount++;
            if (wolf.method_5858(player) <= RECALL_ARRIVAL_DISTANCE_SQUARED) {
                wolf.method_5942().method_6340();
                setWolfSitting(wolf);
                continue;
            }

            // The flag is set only for wolves that must travel. tickRecallWolf continues their
            // walk and sits them on arrival.
            WolfRulesPersistentData.getOrCreateEntityModData(wolf).method_10556(RECALL_ACTIVE_KEY, true);
            wolf.method_5942().method_6335(player, RECALL_MOVE_SPEED);
        }
        return new PackCommandResult(affectedCount, selection.wolves().size(), selection.skippedBlackCollarCount());
    }

    public static double getConfiguredCommandRadius() {
        // The value is not clamped here. A non-positive value means unlimited range for sit and
        // stand.
        return WolfRulesServices.config().getDouble("pack_commands", "commandRadius");
    }

    private static NearbyOwnedWolfSelection selectNearbyOwnedWolves(class_3222 player, boolean allowUnlimitedWhenRadiusZero) {
        double radius = getConfiguredCommandRadius();
        // A non-positive radius selects nothing only when the caller disallows unlimited mode.
        // Both callers pass true, so in practice a non-positive radius searches the whole
        // dimension.
        if (radius <= 0.0 && !allowUnlimitedWhenRadiusZero) {
            return new NearbyOwnedWolfSelection(List.of(), 0);
        }

        UUID ownerId = player.method_5667();
        List<class_1493> nearbyOwnedWolves;
        if (radius <= 0.0) {
            // Unlimited mode queries the box from getDimensionSearchBounds and applies no per-wolf
            // distance test.
            class_238 dimensionBounds = getDimensionSearchBounds(player);
            nearbyOwnedWolves = player.method_51469().method_8390(
                    class_1493.class,
                    dimensionBounds,
                    wolf -> wolf.method_5805()
                            && wolf.method_6181()
                            && ownerId.equals(wolf.method_6139())
                            && !wolf.method_5765()
            );
        } else {
            double radiusSquared = radius * radius;
            // The box from method_1014(radius) is only a coarse bound. The squared-distance test
            // in the predicate drops wolves in its corners that lie beyond the radius.
            class_238 searchBounds = player.method_5829().method_1014(radius);
            nearbyOwnedWolves = player.method_51469().method_8390(
                    class_1493.class,
                    searchBounds,
                    wolf -> wolf.method_5805()
                            && wolf.method_6181()
                            && ownerId.equals(wolf.method_6139())
                            && !wolf.method_5765()
                            && wolf.method_5858(player) <= radiusSquared
            );
        }

        return applyBlackCollarFilter(nearbyOwnedWolves);
    }

    private static NearbyOwnedWolfSelection selectRecallEligibleWolves(class_3222 player) {
        UUID ownerId = player.method_5667();
        class_238 searchBounds = player.method_5829().method_1014(RECALL_SELECTION_RADIUS);
        List<class_1493> nearbyOwnedStandingWolves = player.method_51469().method_8390(
                class_1493.class,
                searchBounds,
                wolf -> wolf.method_5805()
                        && wolf.method_6181()
                        && ownerId.equals(wolf.method_6139())
                        && !wolf.method_5765()
                        && !wolf.method_24345()
                        && wolf.method_5858(player) <= RECALL_SELECTION_RADIUS_SQUARED
        );
        return applyBlackCollarFilter(nearbyOwnedStandingWolves);
    }

    private static NearbyOwnedWolfSelection applyBlackCollarFilter(List<class_1493> wolves) {
        // When the option is off, every wolf passes and the skip count is 0.
        if (!WolfRulesServices.config().getBoolean("pack_commands", "blackCollarIgnoresMassCommands")) {
            return new NearbyOwnedWolfSelection(wolves, 0);
        }

        List<class_1493> commandEligibleWolves = new ArrayList<>(wolves.size());
        int skippedBlackCollarCount = 0;
        for (class_1493 wolf : wolves) {
            // Wolves whose method_6713 value equals class_1767.field_7963 are counted in
            // skippedBlackCollarCount and left out of the command.
            if (wolf.method_6713() == class_1767.field_7963) {
                skippedBlackCollarCount++;
                continue;
            }
            commandEligibleWolves.add(wolf);
        }
        return new NearbyOwnedWolfSelection(commandEligibleWolves, skippedBlackCollarCount);
    }

    private static class_238 getDimensionSearchBounds(class_3222 player) {
        // The arguments are the X, Y and Z of one corner, then of the opposite corner. X and Z
        // come from method_8621, and Y from method_31607 and method_31600.
        return new class_238(
                player.method_51469().method_8621().method_11976(),
                player.method_51469().method_31607(),
                player.method_51469().method_8621().method_11958(),
                player.method_51469().method_8621().method_11963(),
                player.method_51469().method_31600(),
                player.method_51469().method_8621().method_11977()
        );
    }

    private static boolean isRecallActive(class_1493 wolf) {
        class_2487 modData = WolfRulesPersistentData.getEntityModDataIfPresent(wolf);
        // A wolf without mod data counts as not recalling.
        return modData != null && modData.method_10577(RECALL_ACTIVE_KEY);
    }

    /**
     * This package-level entry lets other handlers drop a pending recall without the navigation
     * and target resets that cancelRecall adds.
     */
    static void clearRecallState(class_1493 wolf) {
        clearRecall(wolf);
    }

    private static void clearRecall(class_1493 wolf) {
        // Only the key is removed. Mod data is never created for a wolf that has none.
        class_2487 modData = WolfRulesPersistentData.getEntityModDataIfPresent(wolf);
        if (modData != null) {
            modData.method_10551(RECALL_ACTIVE_KEY);
        }
    }

    private static void cancelRecall(class_1493 wolf) {
        wolf.method_5942().method_6340();
        wolf.method_5980(null);
        clearRecall(wolf);
    }

    private static void setWolfStanding(class_1493 wolf) {
        wolf.method_24346(false);
        wolf.method_6179(false);
    }

    private static void setWolfSitting(class_1493 wolf) {
        wolf.method_24346(true);
        wolf.method_6179(true);
    }

    /**
     * affectedCount is the wolves whose state changed, or every selected wolf for recall.
     * eligibleCount is the selection size after filtering, and skippedBlackCollarCount is how many
     * the filter removed.
     */
    public record PackCommandResult(int affectedCount, int eligibleCount, int skippedBlackCollarCount) {
    }

    private record NearbyOwnedWolfSelection(List<class_1493> wolves, int skippedBlackCollarCount) {
    }
}
