/*
 * Spawns wolves bound to a player and tops up a configured number of starter wolves for each
 * player. grantOwnedWolves creates each wolf and places it on a randomly chosen safe column near
 * the player. It passes the player to method_6170, can set the starter marker, applies the managed
 * stat overrides and adds the wolf to the world, counting only the adds that succeed.
 * grantMissingStarterWolves compares starterWolfCount with the player's persisted granted count,
 * caps the shortfall by free tamed-wolf slots, grants the rest and adds the result to the
 * persisted count. onServerTick runs that top-up for all online players every 100 ticks of world
 * time.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;

import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1493;
import net.minecraft.class_1657;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class WolfStarterGrantHandler {
    /**
     * Half-width of the square searched around the player: offsets run from -6 to 6 on each
     * horizontal axis, giving a 13 by 13 area.
     */
    private static final int SPAWN_RADIUS = 6;
    /**
     * Number of random columns tried before falling back to the player's own block position.
     */
    private static final int MAX_SPAWN_ATTEMPTS = 24;
    /**
     * The starter top-up passes only on world times that are exact multiples of 100, so 1200 runs
     * and 1250 returns.
     */
    private static final int STARTER_GRANT_CHECK_INTERVAL_TICKS = 100;

    public static int grantOwnedWolves(class_3222 player, int requestedCount) {
        return grantOwnedWolves(player, requestedCount, false);
    }

    public static int grantOwnedWolves(class_3222 player, int requestedCount, boolean baby) {
        return grantOwnedWolves(player, requestedCount, baby, false);
    }

    /**
     * Returns how many wolves actually entered the world. This can be fewer than requestedCount
     * when creation gives null or the world refuses the entity, and a non-positive count does
     * nothing.
     */
    public static int grantOwnedWolves(class_3222 player, int requestedCount, boolean baby, boolean markStarterWolves) {
        if (requestedCount <= 0) {
            return 0;
        }

        class_3218 world = player.method_51469();
        int spawned = 0;

        for (int i = 0; i < requestedCount; i++) {
            // A null wolf is skipped without a retry, so that request just lowers the result.
            class_1493 wolf = class_1299.field_6055.method_5883(world);
            if (wolf == null) {
                continue;
            }

            // Random local offset around the player.
            class_2338 basePos = player.method_24515();
            // The player position is read again for each wolf, and each wolf draws its own random
            // column.
            class_2338 spawnPos = findSafeSpawnPosition(world, basePos);
            // Centres the wolf on the chosen block (x and z plus 0.5) at the block's y, using the
            // player's method_36454 value as the first angle and 0 as the second.
            wolf.method_5808(
                spawnPos.method_10263() + 0.5D,
                spawnPos.method_10264(),
                spawnPos.method_10260() + 0.5D,
                player.method_36454(),
                0.0F
            );

            if (baby) {
                wolf.method_7217(true);
            }
            // Ownership is given to the player before the stats step, because applyToManagedWolf
            // only changes wolves for which method_6181 returns true.
            wolf.method_6170(player);
            if (markStarterWolves) {
                WolfStarterWolfData.markWolfAsStarter(wolf);
            }

            wolf.method_5980(null);
            // Overrides are applied before method_8649 adds the wolf, so its first values in the
            // world already follow the config.
            WolfStatOverrideApplier.applyToManagedWolf(wolf);

            // Only a true result from method_8649 is counted; a refused wolf is neither counted
            // nor retried.
            if (world.method_8649(wolf)) {
                spawned++;
            }
        }

        return spawned;
    }

    public static int grantMissingStarterWolves(class_3222 player) {
        return grantMissingStarterWolves(player, true);
    }

    /**
     * Returns the starter wolves spawned on this call. Example: starterWolfCount 3, 1 already
     * granted, maxTamedWolvesLimit 5 with 4 owned gives missing 2 and available slots 1. One wolf
     * is requested, and if it spawns the persisted count becomes 2.
     */
    public static int grantMissingStarterWolves(class_3222 player, boolean sendFeedback) {
        // Players who fail the game-mode check get nothing and no message, and their persisted
        // count is left as it was, so a later check can still grant.
        if (!isEligibleForStarterGrant(player)) {
            return 0;
        }

        int desiredStarterWolves = WolfRulesServices.config().getInt("taming", "starterWolfCount");
        if (desiredStarterWolves <= 0) {
            return 0;
        }

        // The persisted count only grows, so starter wolves that are later lost are not replaced.
        // A count above the configured total clamps the shortfall to zero.
        int starterWolvesAlreadyGranted = WolfStarterWolfData.getGrantedStarterWolfCount(player);
        int missingStarterWolves = Math.max(0, desiredStarterWolves - starterWolvesAlreadyGranted);
        if (missingStarterWolves <= 0) {
            return 0;
        }

        int maxTamed = WolfRulesServices.config().getInt("taming", "maxTamedWolvesLimit");
        int ownedTamed = WolfTamingHandler.countOwnedTamedWolves(player);
        int starterWolvesToGrant = missingStarterWolves;
        // A limit of zero or below means no cap; otherwise every owned tamed wolf, starter or not,
        // uses up a slot.
        if (maxTamed > 0) {
            int availableSlots = Math.max(0, maxTamed - ownedTamed);
            starterWolvesToGrant = Math.min(missingStarterWolves, availableSlots);
        }

        // Starter wolves are spawned with the baby flag and the starter marker both set.
        int grantedNow = grantOwnedWolves(player, starterWolvesToGrant, true, true);
        // Only wolves that actually spawned are recorded, so failed spawns are attempted again on
        // a later check.
        if (grantedNow > 0) {
            WolfStarterWolfData.addToGrantedStarterWolfCount(player, grantedNow);
        }

        // Reached on every eligible path with a shortfall, including a zero grant. The
        // sendFeedback flag only suppresses the zero-grant message.
        sendGrantFeedback(player, desiredStarterWolves, starterWolvesAlreadyGranted, missingStarterWolves, grantedNow, maxTamed, sendFeedback);
        return grantedNow;
    }

    public static int grantMissingStarterWolvesToOnlinePlayers(MinecraftServer server) {
        return grantMissingStarterWolvesToOnlinePlayers(server, true);
    }

    /**
     * Sums grants over the server's player list, handling each player on their own with the same
     * feedback flag.
     */
    public static int grantMissingStarterWolvesToOnlinePlayers(MinecraftServer server, boolean sendFeedback) {
        int grantedAcrossPlayers = 0;
        for (class_3222 player : server.method_3760().method_14571()) {
            grantedAcrossPlayers += grantMissingStarterWolves(player, sendFeedback);
        }
        return grantedAcrossPlayers;
    }

    /**
     * Returns early without a server or method_30002 world, or while starterWolfCount is zero or
     * below. The config check comes before the tick modulo.
     */
    public static void onServerTick(MinecraftServer server) {
        if (server == null || server.method_30002() == null) {
            return;
        }
        if (WolfRulesServices.config().getInt("taming", "starterWolfCount") <= 0) {
            return;
        }
        if (server.method_30002().method_8510() % STARTER_GRANT_CHECK_INTERVAL_TICKS != 0L) {
            return;
        }
        // Passing false silences only the "not granted" message; successful grants still message
        // the player.
        grantMissingStarterWolvesToOnlinePlayers(server, false);
    }

    public static boolean clearPersistedWolfRulesData(class_1657 player) {
        return WolfStarterWolfData.clearPersistedWolfRulesData(player);
    }

    public static boolean isStarterWolf(class_1493 wolf) {
        return WolfStarterWolfData.isStarterWolf(wolf);
    }

    /**
     * Each attempt picks a random column and takes its height from method_8598 with field_13203,
     * and the first candidate that passes the check is used. After MAX_SPAWN_ATTEMPTS misses it
     * returns the player's own position, so a wolf always gets a position.
     */
    private static class_2338 findSafeSpawnPosition(class_3218 world, class_2338 center) {
        for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
            // With SPAWN_RADIUS 6 the bound passed is 13 and 6 is subtracted, which centres the
            // range on the player.
            int dx = world.field_9229.method_43048(SPAWN_RADIUS * 2 + 1) - SPAWN_RADIUS;
            int dz = world.field_9229.method_43048(SPAWN_RADIUS * 2 + 1) - SPAWN_RADIUS;
            class_2338 candidateColumn = center.method_10069(dx, 0, dz);
            class_2338 candidate = world.method_8598(class_2902.class_2903.field_13203, candidateColumn);
            if (isSafeSpawnPosition(world, candidate)) {
                return candidate;
            }
        }

        if (isSafeSpawnPosition(world, center)) {
            return center;
        }

        return center;
    }

    /**
     * Rejects, in order: positions that fail method_22340, feet or head positions whose
     * method_8316 state is not method_15769, and feet or head blocks whose method_26220 shape is
     * not method_1110. Finally, the block below must pass method_26206 for its field_11036 face.
     */
    private static boolean isSafeSpawnPosition(class_3218 world, class_2338 feetPos) {
        if (!world.method_22340(feetPos)) {
            return false;
        }
        if (!world.method_8316(feetPos).method_15769() || !world.method_8316(feetPos.method_10084()).method_15769()) {
            return false;
        }

        class_2680 feetState = world.method_8320(feetPos);
        if (!feetState.method_26220(world, feetPos).method_1110()) {
            return false;
        }
        class_2680 headState = world.method_8320(feetPos.method_10084());
        if (!headState.method_26220(world, feetPos.method_10084()).method_1110()) {
            return false;
        }

        class_2338 below = feetPos.method_10074();
        class_2680 belowState = world.method_8320(below);
        return belowState.method_26206(world, below, class_2350.field_11036);
    }

    /**
     * With no wolves granted, a field_1061-styled message goes out only when sendFeedback is true.
     * Its wording is chosen only by whether maxTamed is positive.
     */
    private static void sendGrantFeedback(class_3222 player, int desiredStarterWolves, int starterWolvesAlreadyGranted, int missingStarterWolves, int grantedNow, int maxTamed, boolean sendFeedback) {
        if (grantedNow <= 0) {
            if (!sendFeedback) {
                return;
            }
            String message = maxTamed > 0
                ? "Starter wolves not granted: ownership cap reached or no slots available."
                : "Starter wolves not granted: no safe spawn position found.";
            player.method_7353(class_2561.method_43470(message).method_27692(class_124.field_1061), false);
            return;
        }

        // Example: 1 already granted, 2 missing and 1 spawned gives "Granted 1 starter wolf/wolves
        // (2/3 total granted)." in field_1054 styling, because fewer than the missing count
        // arrived. A full grant uses field_1060, and neither success message checks sendFeedback.
        int grantedTotal = starterWolvesAlreadyGranted + grantedNow;
        if (grantedNow < missingStarterWolves) {
            player.method_7353(
                class_2561.method_43470("Granted " + grantedNow + " starter wolf/wolves (" + grantedTotal + "/" + desiredStarterWolves + " total granted).")
                    .method_27692(class_124.field_1054),
                false
            );
        } else {
            player.method_7353(
                class_2561.method_43470("Granted " + grantedNow + " starter wolf/wolves (" + grantedTotal + "/" + desiredStarterWolves + " total granted).")
                    .method_27692(class_124.field_1060),
                false
            );
        }
    }

    /**
     * Null players, and any game mode other than field_9215 and field_9216, are not eligible.
     */
    private static boolean isEligibleForStarterGrant(class_3222 player) {
        if (player == null) {
            return false;
        }
        class_1934 gameMode = player.field_13974.method_14257();
        return gameMode == class_1934.field_9215 || gameMode == class_1934.field_9216;
    }
}
