/*
 * Enforces a per-owner limit on tamed wolves, read from the "taming" config section, and
 * optionally lets one bone tame a wolf. tryHandleBoneInteract and shouldCancelTame are the two
 * interaction paths. Both call isOwnerCapReached, which recounts matching wolves across every
 * server level through countOwnedTamedWolves. handleBredWolfChild applies the same limit to bred
 * puppies and otherwise passes them to the auto-sit step. No state is kept between calls, since
 * the config and the counts are read fresh each time, and every cap hit sends status byte 6 on the
 * wolf plus a message to the player.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;

import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1493;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class WolfTamingHandler {
    /**
     * Half-width of the horizontal area scanned in each level. The vertical extent comes from each
     * level's own method_31607 and method_31600 values.
     */
    private static final int WORLD_EDGE = 30_000_000;

    /**
     * Guards return field_5811 so the interaction falls through to later handling, a cap hit
     * returns field_5814, and a completed tame returns field_5812. The cap check runs before the
     * singleBoneToTame check, so a player at the limit is refused even when single-bone taming is
     * off.
     */
    public static class_1269 tryHandleBoneInteract(
        class_3222 serverPlayer,
        class_1493 wolf,
        class_1799 usedItem,
        class_1937 level
    ) {
        if (wolf == null || serverPlayer == null || usedItem == null || level == null) {
            return class_1269.field_5811;
        }

        // The same level.field_9236 guard appears in the mixins, so taming state only changes when
        // it is false.
        if (level.field_9236) {
            return class_1269.field_5811;
        }

        if (wolf.method_6181()) {
            return class_1269.field_5811;
        }

        if (!usedItem.method_31574(class_1802.field_8606)) {
            return class_1269.field_5811;
        }

        // Re-read on every call, so a config change applies to the next interaction. A value of 0
        // or less disables the cap inside isOwnerCapReached.
        int maxTamedWolvesLimit = WolfRulesServices.config().getInt("taming", "maxTamedWolvesLimit");

        if (isOwnerCapReached(serverPlayer, maxTamedWolvesLimit)) {
            broadcastFailedTame(wolf);
            sendOwnershipCapMessage(serverPlayer, maxTamedWolvesLimit);
            return class_1269.field_5814;
        }

        if (!WolfRulesServices.config().getBoolean("taming", "singleBoneToTame")) {
            return class_1269.field_5811;
        }

        // One item is consumed unless method_31549().field_7477 is set.
        if (!serverPlayer.method_31549().field_7477) {
            usedItem.method_7934(1);
        }

        // Owner, target and the method_24346 flag are set first, then stat overrides and the
        // summon handler run, and finally status byte 7 is broadcast on the wolf.
        wolf.method_6170(serverPlayer);
        wolf.method_5980(null);
        wolf.method_24346(true);
        WolfStatOverrideApplier.applyToManagedWolf(wolf);
        WolfBattleSummonHandler.onWolfInteractionUpdated(wolf);
        wolf.method_37908().method_8421(wolf, (byte) 7);
        return class_1269.field_5812;
    }

    /**
     * WolfTamingLifecycleMixin calls this after the wolf already reports method_6181 and
     * method_6171 for this player. It returns true and sends feedback only when the cap is hit,
     * and otherwise returns false with no side effects.
     */
    public static boolean shouldCancelTame(class_3222 serverPlayer, class_1493 wolf) {
        if (serverPlayer == null || wolf == null) {
            return false;
        }

        int maxTamedWolvesLimit = WolfRulesServices.config().getInt("taming", "maxTamedWolvesLimit");

        // A wolf already tamed by this player is part of the count, so it must not count against the cap itself.
        boolean alreadyCounted = wolf.method_6181() && serverPlayer.method_5667().equals(wolf.method_6139());
        // Example: with a limit of 3, where this wolf and two others belong to the player, the
        // count is 3 and the effective limit is 4, so the tame stands. With three others the count
        // is 4 and the tame is cancelled. A limit of 0 stays 0, so the cap stays off.
        int effectiveLimit = maxTamedWolvesLimit > 0 && alreadyCounted ? maxTamedWolvesLimit + 1 : maxTamedWolvesLimit;

        if (!isOwnerCapReached(serverPlayer, effectiveLimit)) {
            return false;
        }

        broadcastFailedTame(wolf);
        // The message shows the configured limit, not the adjusted effectiveLimit.
        sendOwnershipCapMessage(serverPlayer, maxTamedWolvesLimit);
        return true;
    }

    /**
     * Bred children that already have an owner are checked against that owner's limit. Over the
     * limit, they lose their owner and flags and get a message sent to the owner. Otherwise they
     * go on to the auto-sit step.
     */
    public static void handleBredWolfChild(class_1493 wolfChild) {
        if (wolfChild == null) {
            return;
        }

        if (wolfChild.method_6181() && wolfChild.method_6139() != null) {
            int maxTamedWolvesLimit = WolfRulesServices.config().getInt("taming", "maxTamedWolvesLimit");
            // When server is null the cap check is skipped and the puppy keeps its owner.
            MinecraftServer server = wolfChild.method_37908().method_8503();

            if (
                maxTamedWolvesLimit > 0
                    && server != null
                    && isOwnerCapReached(server, wolfChild.method_6139(), maxTamedWolvesLimit)
            ) {
                // The owner ID is saved before method_6174(null) clears it, so the feedback
                // message can still find the player.
                UUID ownerID = wolfChild.method_6139();

                wolfChild.method_6174(null);
                wolfChild.method_6173(false, true);
                wolfChild.method_24346(false);
                wolfChild.method_6179(false);

                // If no player is found for ownerID, no message is sent, but the puppy has already
                // been released.
                class_3222 feedbackPlayer = server.method_3760().method_14602(ownerID);

                if (feedbackPlayer != null) {
                    feedbackPlayer.method_7353(
                        class_2561.method_43470("Wolf ownership cap reached (" + maxTamedWolvesLimit + "); bred puppy spawned wild.")
                            .method_27692(class_124.field_1054),
                        true
                    );
                }

                // A released puppy skips the auto-sit step.
                return;
            }
        }

        applyBredPuppyAutoSitIfEnabled(wolfChild);
    }

    /**
     * A limit of 0 or less means no cap, so no counting is done.
     */
    public static boolean isOwnerCapReached(class_3222 player, int maxTamedWolvesLimit) {
        if (maxTamedWolvesLimit <= 0) {
            return false;
        }

        return isOwnerCapReached(player.field_13995, player.method_5667(), maxTamedWolvesLimit);
    }

    public static boolean isOwnerCapReached(MinecraftServer server, UUID ownerID, int maxTamedWolvesLimit) {
        if (maxTamedWolvesLimit <= 0) {
            return false;
        }

        // The cap counts as reached at equality: with a limit of 2 and 2 owned wolves, this
        // returns true.
        return countOwnedTamedWolves(server, ownerID) >= maxTamedWolvesLimit;
    }

    public static int countOwnedTamedWolves(class_3222 player) {
        return countOwnedTamedWolves(player.field_13995, player.method_5667());
    }

    /**
     * Every level from method_3738 is scanned, not just the player's, and the total is recomputed
     * on every call. The cost therefore grows with the number of wolf entities method_8390
     * returns.
     */
    public static int countOwnedTamedWolves(MinecraftServer server, UUID ownerID) {
        int total = 0;

        for (class_3218 serverLevel : server.method_3738()) {
            class_238 scanBounds = new class_238(
                -WORLD_EDGE,
                serverLevel.method_31607(),
                -WORLD_EDGE,
                WORLD_EDGE,
                serverLevel.method_31600(),
                WORLD_EDGE
            );

            total += serverLevel.method_8390(
                class_1493.class,
                scanBounds,
                wolf -> wolf.method_6181() && ownerID.equals(wolf.method_6139())
            ).size();
        }

        return total;
    }

    /**
     * Only reached for bred puppies that kept their owner, and only acts when puppiesAutoSit is
     * on.
     */
    private static void applyBredPuppyAutoSitIfEnabled(class_1493 wolf) {
        if (!wolf.method_6181()) {
            return;
        }

        if (!WolfRulesServices.config().getBoolean("taming", "puppiesAutoSit")) {
            return;
        }

        wolf.method_24346(true);
        wolf.method_6179(true);
    }

    private static void broadcastFailedTame(class_1493 wolf) {
        // Status byte 6 marks a refused tame, while a successful bone tame broadcasts 7.
        wolf.method_37908().method_8421(wolf, (byte) 6);
    }

    private static void sendOwnershipCapMessage(class_3222 player, int maxTamedWolvesLimit) {
        player.method_7353(
            class_2561.method_43470("Wolf ownership cap reached (" + maxTamedWolvesLimit + ").")
                .method_27692(class_124.field_1061),
            true
        );
    }
}
