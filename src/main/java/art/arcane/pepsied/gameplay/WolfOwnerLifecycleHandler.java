/*
 * Keeps tamed wolves in step with their owner's logins, logouts, teleports, dimension changes,
 * deaths and respawns. Player event handlers record per-owner work in static maps keyed by the
 * owner's UUID or set flags in each wolf's mod data, and onServerTick later runs or expires that
 * work by game-time tick. Recording is kept apart from moving: same-dimension follows and respawn
 * teleports run on a later tick, and dimension follows wait for onPlayerChangedDimension.
 * Placement helpers search rings of candidate cells around a spread-out pack slot for a spot that
 * passes the safety checks. shouldCancelWolfTravelToDimension and a one-shot allowance set let the
 * handler's own cross-dimension moves pass while other portal travel is cancelled.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_1297;
import net.minecraft.class_1493;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class WolfOwnerLifecycleHandler {
    /**
     * Horizontal half-width of the box forEachLoadedOwnedWolf queries, so the search is limited
     * only by what each level holds and by its vertical range.
     */
    private static final int WORLD_EDGE = 30_000_000;
    private static final String OWNER_LOGOUT_FORCED_SIT_KEY = "owner_logout_forced_sit";
    private static final String OWNER_DEATH_RESPAWN_TELEPORT_KEY = "owner_death_respawn_teleport";
    private static final double OWNER_FOLLOW_SELECTION_RADIUS_MIN = 24.0D;
    private static final double OWNER_FOLLOW_SELECTION_RADIUS_MAX = 256.0D;
    private static final double DIMENSION_FOLLOW_SELECTION_RADIUS = 128.0D;
    private static final long DIMENSION_FOLLOW_PENDING_TTL_TICKS = 200L;
    private static final long SAME_DIMENSION_FOLLOW_PENDING_TTL_TICKS = 40L;
    private static final long OWNER_RESPAWN_TELEPORT_PENDING_TTL_TICKS = 40L;
    private static final int DIMENSION_FOLLOW_PORTAL_COOLDOWN_TICKS = 200;
    private static final int DIMENSION_FOLLOW_SAFE_RING_COUNT = 8;
    private static final int DIMENSION_FOLLOW_SAFE_ANGLES_PER_RING = 8;
    private static final double DIMENSION_FOLLOW_SAFE_RADIUS_MIN = 3.5D;
    private static final double DIMENSION_FOLLOW_SAFE_RADIUS_STEP = 1.25D;
    /**
     * The owner's own height is tried first, then alternating one up and one down, out to four
     * blocks each way.
     */
    private static final int[] DIMENSION_FOLLOW_SAFE_Y_OFFSETS = new int[] {0, 1, -1, 2, -2, 3, -3, 4, -4};
    private static final double FOLLOW_RESYNC_MOVE_SPEED = 1.20D;
    private static final double FOLLOW_TELEPORT_PACK_RADIUS = 2.0D;
    private static final int FOLLOW_TELEPORT_SAFE_RING_COUNT = 6;
    private static final int FOLLOW_TELEPORT_SAFE_ANGLES_PER_RING = 8;
    private static final double FOLLOW_TELEPORT_SAFE_RADIUS_MIN = 2.5D;
    private static final double FOLLOW_TELEPORT_SAFE_RADIUS_STEP = 1.5D;
    private static final int FOLLOW_TELEPORT_VERTICAL_SEARCH_RANGE = 96;
    /**
     * Upper clamp for the configured login restore window; at 20 ticks per second this caps it at
     * 12000 ticks.
     */
    private static final double MAX_OWNER_LOGIN_RESTORE_WINDOW_SECONDS = 600.0D;
    /**
     * Owner UUID to the last game tick at which marked wolves may still be stood back up after a
     * login; the tick itself counts as inside the window.
     */
    private static final Map<UUID, Long> OWNER_LOGIN_RESTORE_EXPIRY = new HashMap<>();
    /**
     * Owner UUID to the wolves chosen before a dimension change; it is consumed by
     * onPlayerChangedDimension or purged on tick once expired.
     */
    private static final Map<UUID, PendingDimensionFollow> PENDING_DIMENSION_FOLLOW = new HashMap<>();
    /**
     * Owner UUID to a same-dimension teleport waiting for the next server tick; a newer teleport
     * by the same owner replaces it.
     */
    private static final Map<UUID, PendingSameDimensionFollow> PENDING_SAME_DIMENSION_FOLLOW = new HashMap<>();
    /**
     * Owner UUID to the last tick on which the respawn teleport of flagged wolves is still
     * retried.
     */
    private static final Map<UUID, Long> PENDING_OWNER_RESPAWN_TELEPORT = new HashMap<>();
    /**
     * Wolf UUIDs exempted once from shouldCancelWolfTravelToDimension while this handler moves
     * them between levels.
     */
    private static final Set<UUID> ALLOWED_WOLF_DIMENSION_TRAVEL_ONCE = new HashSet<>();

    /**
     * Drops every pending entry for the owner, then optionally sits their following wolves and
     * flags them so a later login can stand them up again.
     */
    public static void onPlayerLoggedOut(class_3222 owner) {
        UUID ownerId = owner.method_5667();
        // Pending state is cleared before the config check, so no queued work for this owner
        // survives the logout even when sitting is disabled.
        OWNER_LOGIN_RESTORE_EXPIRY.remove(ownerId);
        PENDING_DIMENSION_FOLLOW.remove(ownerId);
        PENDING_SAME_DIMENSION_FOLLOW.remove(ownerId);
        PENDING_OWNER_RESPAWN_TELEPORT.remove(ownerId);
        if (!WolfRulesServices.config().getBoolean("owner_presence", "sitWolvesOnOwnerLogout")) {
            return;
        }

        MinecraftServer server = owner.method_5682();
        if (server == null) {
            return;
        }

        forEachLoadedOwnedWolf(server, ownerId, wolf -> {
            if (!isFollowingWolfForOwner(wolf, ownerId)) {
                return;
            }
            // The flag lives in the wolf's mod data rather than in a map, so
            // tryRestoreMarkedWolfOnLoad can still find it when the wolf loads after the owner
            // logs back in.
            WolfRulesPersistentData.getOrCreateEntityModData(wolf).method_10556(OWNER_LOGOUT_FORCED_SIT_KEY, true);
            forceSitAndClearTarget(wolf);
        });
    }

    /**
     * Opens a restore window for the owner and stands up flagged wolves that are already loaded.
     * Wolves that load later are handled through onWolfJoinLevel while the window lasts.
     */
    public static void onPlayerLoggedIn(class_3222 owner) {
        if (!WolfRulesServices.config().getBoolean("owner_presence", "restoreStandingWolvesOnOwnerLogin")) {
            return;
        }

        MinecraftServer server = owner.method_5682();
        if (server == null) {
            return;
        }

        long now = currentServerGameTime(server);
        // For example, a 30-second setting at tick 1000 stores 1600. A setting of zero stores the
        // current tick, so only wolves restored on this same tick qualify.
        OWNER_LOGIN_RESTORE_EXPIRY.put(owner.method_5667(), now + restoreWindowTicks());
        // The window must be stored first, because restoreMarkedLoadedWolvesForOwner returns early
        // when isOwnerRestoreWindowActive is false.
        restoreMarkedLoadedWolvesForOwner(owner);
    }

    public static void onWolfJoinLevel(class_1493 wolf) {
        if (wolf.method_37908().method_8608()) {
            return;
        }
        // Covers wolves in chunks that load after the login, which the scan at login could not
        // reach.
        tryRestoreMarkedWolfOnLoad(wolf);
    }

    /**
     * Records which of the owner's following wolves near the pre-teleport position should be moved
     * to the target. processPendingSameDimensionFollow does the actual move on the next server
     * tick.
     */
    public static void onOwnerTeleport(
            class_3222 owner,
            double previousX,
            double previousY,
            double previousZ,
            double targetX,
            double targetY,
            double targetZ
    ) {
        if (!WolfRulesServices.config().getBoolean("follow", "followThroughTeleports")) {
            return;
        }
        if (owner.method_37908().field_9236) {
            return;
        }

        UUID ownerId = owner.method_5667();
        class_3218 level = owner.method_51469();
        // Between 24 and 256 blocks, taken from the follow settings.
        double selectionRadius = configuredFollowSelectionRadius();
        // An axis-aligned cube around the position the owner left, not a sphere, so corner wolves
        // slightly beyond the radius are also picked up.
        class_238 previousArea = new class_238(
            previousX - selectionRadius,
            previousY - selectionRadius,
            previousZ - selectionRadius,
            previousX + selectionRadius,
            previousY + selectionRadius,
            previousZ + selectionRadius
        );

        List<UUID> wolfIds = new ArrayList<>();
        for (class_1493 wolf : level.method_8390(class_1493.class, previousArea, candidate -> isFollowingWolfForOwner(candidate, ownerId))) {
            // Wolves already within 2 blocks of the target (squared distance 4.0) are not moved.
            if (wolf.method_5649(targetX, targetY, targetZ) <= 4.0D) {
                continue;
            }
            wolfIds.add(wolf.method_5667());
        }
        // With nothing to move, any older pending follow for this owner is discarded, so it cannot
        // send wolves to an outdated target.
        if (wolfIds.isEmpty()) {
            PENDING_SAME_DIMENSION_FOLLOW.remove(ownerId);
            return;
        }

        // The entry lives 40 ticks. onServerTick normally consumes it on its next run.
        long now = currentServerGameTime(owner.method_5682());
        PENDING_SAME_DIMENSION_FOLLOW.put(
                ownerId,
                new PendingSameDimensionFollow(level.method_27983(), wolfIds, targetX, targetY, targetZ, now + SAME_DIMENSION_FOLLOW_PENDING_TTL_TICKS)
        );
    }

    /**
     * Runs before the owner changes dimension. Depending on the followThroughDimensions setting,
     * it does nothing, sits nearby following wolves, or records them for onPlayerChangedDimension
     * to bring across.
     */
    public static void onOwnerTravelToDimension(class_3222 owner, class_5321<class_1937> targetDimension) {
        if (owner.method_37908().field_9236) {
            return;
        }
        DimensionTravelBehavior behavior = dimensionTravelBehavior();
        if (behavior == DimensionTravelBehavior.VANILLA) {
            PENDING_DIMENSION_FOLLOW.remove(owner.method_5667());
            return;
        }

        class_3218 sourceLevel = owner.method_51469();
        class_5321<class_1937> sourceDimension = sourceLevel.method_27983();
        UUID ownerId = owner.method_5667();
        // A travel call whose target is the current dimension clears pending state and selects no
        // wolves.
        if (targetDimension.equals(sourceDimension)) {
            PENDING_DIMENSION_FOLLOW.remove(ownerId);
            return;
        }

        double radius = DIMENSION_FOLLOW_SELECTION_RADIUS;
        class_238 selection = new class_238(
                owner.method_23317() - radius,
                owner.method_23318() - radius,
                owner.method_23321() - radius,
                owner.method_23317() + radius,
                owner.method_23318() + radius,
                owner.method_23321() + radius
        );

        List<class_1493> nearbyEligibleWolves = new ArrayList<>();
        double radiusSq = radius * radius;
        // The cube narrows the entity query, and the squared-distance filter (128² = 16384) trims
        // it to a true sphere around the owner.
        for (class_1493 wolf : sourceLevel.method_8390(
                class_1493.class,
                selection,
                candidate -> isFollowingWolfForOwner(candidate, ownerId) && candidate.method_5858(owner) <= radiusSq
        )) {
            nearbyEligibleWolves.add(wolf);
        }

        if (nearbyEligibleWolves.isEmpty()) {
            PENDING_DIMENSION_FOLLOW.remove(ownerId);
            return;
        }

        // In SIT mode the wolves stay in the source dimension, and no pending follow is kept.
        if (behavior == DimensionTravelBehavior.SIT) {
            PENDING_DIMENSION_FOLLOW.remove(ownerId);
            for (class_1493 wolf : nearbyEligibleWolves) {
                forceSitAndClearTarget(wolf);
            }
            return;
        }

        List<UUID> wolfIds = new ArrayList<>(nearbyEligibleWolves.size());
        for (class_1493 wolf : nearbyEligibleWolves) {
            wolfIds.add(wolf.method_5667());
        }

        // Only UUIDs are stored, because the wolves are looked up again in the source level after
        // the owner arrives. The entry lasts 200 ticks.
        long now = currentServerGameTime(owner.method_5682());
        PENDING_DIMENSION_FOLLOW.put(
                ownerId,
                new PendingDimensionFollow(sourceDimension, targetDimension, wolfIds, now + DIMENSION_FOLLOW_PENDING_TTL_TICKS)
        );
    }

    /**
     * Returns true when a wolf's dimension travel should be blocked: the feature is enabled, the
     * wolf has no one-shot allowance, and one of the block cells its box touches is of a type
     * isPortalBlock lists.
     */
    public static boolean shouldCancelWolfTravelToDimension(class_1493 wolf) {
        if (!WolfRulesServices.config().getBoolean("follow", "preventWolfPortalTravel")) {
            return false;
        }
        if (wolf.method_37908().field_9236) {
            return false;
        }
        // This runs before the portal check, so a move started by this handler passes even when
        // the wolf stands inside a portal. The allowance is removed as it is used.
        if (consumeWolfDimensionTravelAllowance(wolf)) {
            return false;
        }
        if (!isWolfPortalTravelAttempt(wolf)) {
            return false;
        }
        // Put the wolf on portal cooldown before cancelling the travel.
        wolf.method_51850(DIMENSION_FOLLOW_PORTAL_COOLDOWN_TICKS);
        return true;
    }

    /**
     * Brings the wolves recorded by onOwnerTravelToDimension into the owner's new level, but only
     * when the recorded source and target match this actual change.
     */
    public static void onPlayerChangedDimension(class_3222 owner, class_5321<class_1937> fromDimension, class_5321<class_1937> toDimension) {
        if (dimensionTravelBehavior() != DimensionTravelBehavior.WOLVES_TP_WITH_YOU) {
            return;
        }
        if (owner.method_37908().field_9236) {
            return;
        }

        UUID ownerId = owner.method_5667();
        // Removed before any check, so a mismatched or failed attempt is never retried.
        PendingDimensionFollow pending = PENDING_DIMENSION_FOLLOW.remove(ownerId);
        if (pending == null) {
            return;
        }
        // A pending record from a different journey (for example, the owner took another portal)
        // is dropped without moving any wolf.
        if (!pending.fromDimension.equals(fromDimension) || !pending.toDimension.equals(toDimension)) {
            return;
        }

        MinecraftServer server = owner.method_5682();
        if (server == null) {
            return;
        }

        // Wolves are looked up in the recorded source level. A wolf that has since unloaded, died
        // or stopped qualifying through isFollowingWolfForOwner is skipped.
        class_3218 sourceLevel = server.method_3847(pending.fromDimension);
        class_3218 destinationLevel = owner.method_51469();
        if (sourceLevel == null || destinationLevel == null) {
            return;
        }

        // Counts only wolves that pass the checks, so each one gets its own slot in the pack
        // spread around the owner.
        int packIndex = 0;
        for (UUID wolfId : pending.wolfIds) {
            class_1297 entity = sourceLevel.method_14190(wolfId);
            if (!(entity instanceof class_1493 wolf) || !isFollowingWolfForOwner(wolf, ownerId)) {
                continue;
            }
            // The index is used up even if the move below fails, so later wolves do not land in
            // the same slot.
            class_243 target = findSafeDimensionArrivalPosition(destinationLevel, owner, wolf, packIndex++);
            // The allowance must be set before method_48105, so that a
            // shouldCancelWolfTravelToDimension check made during the move lets it through.
            markWolfDimensionTravelAllowedOnce(wolf);
            boolean moved = wolf.method_48105(
                destinationLevel,
                    target.field_1352,
                    target.field_1351,
                    target.field_1350,
                    Set.of(),
                    wolf.method_36454(),
                    wolf.method_36455()
            );
            // Removed whether or not the move used it, so a leftover allowance cannot excuse a
            // later portal attempt.
            clearWolfDimensionTravelAllowance(wolf);
            if (!moved) {
                continue;
            }
            // Resets field_6017 and the velocity so the wolf arrives without carried-over state,
            // clears its targets, then starts it moving toward the owner at speed 1.2.
            wolf.field_6017 = 0.0F;
            wolf.method_18800(0.0D, 0.0D, 0.0D);
            clearTarget(wolf);
            wolf.method_5942().method_6335(owner, FOLLOW_RESYNC_MOVE_SPEED);
        }
    }

    /**
     * Applies the configured death behavior to the owner's loaded wolves. In teleport mode it only
     * flags following wolves, and the move waits for onPlayerRespawn and the tick loop.
     */
    public static void onOwnerDeath(class_3222 owner) {
        if (owner.method_37908().field_9236) {
            return;
        }
        OwnerDeathBehavior behavior = ownerDeathBehavior();
        if (behavior == OwnerDeathBehavior.VANILLA) {
            return;
        }

        MinecraftServer server = owner.method_5682();
        if (server == null) {
            return;
        }

        UUID ownerId = owner.method_5667();
        // Only wolves that currently pass isFollowingWolfForOwner are flagged. Any wolf not loaded
        // now is never flagged.
        if (behavior == OwnerDeathBehavior.TELEPORT_TO_RESPAWNED_OWNER) {
            forEachLoadedOwnedWolf(server, ownerId, wolf -> {
                if (!isFollowingWolfForOwner(wolf, ownerId)) {
                    return;
                }
                WolfRulesPersistentData.getOrCreateEntityModData(wolf).method_10556(OWNER_DEATH_RESPAWN_TELEPORT_KEY, true);
                clearTarget(wolf);
            });
            return;
        }

        // SIT and CLEAR_TARGET act on every loaded owned wolf, including ones that fail the
        // isFollowingWolfForOwner test.
        forEachLoadedOwnedWolf(server, ownerId, wolf -> applyOwnerDeathBehavior(wolf, behavior));
    }

    /**
     * Opens a 40-tick window in which the tick loop keeps trying to bring flagged wolves to the
     * respawned owner. In any other death mode, a leftover window is removed.
     */
    public static void onPlayerRespawn(class_3222 owner) {
        if (owner.method_37908().field_9236) {
            return;
        }
        if (ownerDeathBehavior() != OwnerDeathBehavior.TELEPORT_TO_RESPAWNED_OWNER) {
            PENDING_OWNER_RESPAWN_TELEPORT.remove(owner.method_5667());
            return;
        }

        MinecraftServer server = owner.method_5682();
        if (server == null) {
            return;
        }

        long now = currentServerGameTime(server);
        PENDING_OWNER_RESPAWN_TELEPORT.put(owner.method_5667(), now + OWNER_RESPAWN_TELEPORT_PENDING_TTL_TICKS);
    }

    /**
     * Per-tick driver: expires time-limited entries and entries whose owner the player list no
     * longer finds, then runs queued follows and respawn teleports.
     */
    public static void onServerTick(MinecraftServer server) {
        if (server == null) {
            return;
        }

        long now = currentServerGameTime(server);
        // Expiry uses strict less-than, so an entry with expiry tick T is still valid during tick
        // T.
        OWNER_LOGIN_RESTORE_EXPIRY.entrySet()
                .removeIf(entry -> entry.getValue() < now || server.method_3760().method_14602(entry.getKey()) == null);
        PENDING_DIMENSION_FOLLOW.entrySet()
                .removeIf(entry -> entry.getValue().expiresAtTick < now || server.method_3760().method_14602(entry.getKey()) == null);

        // Same-dimension follows run before respawn teleports. Each function works on its own map.
        processPendingSameDimensionFollow(server, now);
        processPendingRespawnOwnerTeleports(server, now);
    }

    /**
     * Moves each queued same-dimension pack next to the recorded target. Every entry is used at
     * most once; it is removed once its wolves are moved or when it expires or the owner is in
     * another dimension.
     */
    private static void processPendingSameDimensionFollow(MinecraftServer server, long now) {
        Iterator<Map.Entry<UUID, PendingSameDimensionFollow>> iterator = PENDING_SAME_DIMENSION_FOLLOW.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingSameDimensionFollow> entry = iterator.next();
            PendingSameDimensionFollow pending = entry.getValue();
            if (pending.expiresAtTick < now) {
                iterator.remove();
                continue;
            }

            class_3222 owner = server.method_3760().method_14602(entry.getKey());
            if (owner == null) {
                // An owner the player list does not find keeps the entry until it expires, so a
                // short lookup miss does not lose the follow.
                continue;
            }
            // After a later dimension change, the recorded coordinates belong to another level, so
            // the entry is dropped.
            if (!owner.method_51469().method_27983().equals(pending.dimensionKey)) {
                iterator.remove();
                continue;
            }

            class_3218 level = owner.method_51469();
            int packIndex = 0;
            for (UUID wolfId : pending.wolfIds) {
                class_1297 entity = level.method_14190(wolfId);
                if (!(entity instanceof class_1493 wolf) || !isFollowingWolfForOwner(wolf, owner.method_5667())) {
                    continue;
                }
                // The wolves go near the recorded teleport target, not the owner's current
                // position, which may have moved since.
                teleportWolfNear(wolf, pending.targetX, pending.targetY, pending.targetZ, packIndex++);
                wolf.method_5942().method_6335(owner, FOLLOW_RESYNC_MOVE_SPEED);
            }
            iterator.remove();
        }
    }

    /**
     * Retries the respawn teleport each tick until it fully succeeds or the 40-tick window runs
     * out.
     */
    private static void processPendingRespawnOwnerTeleports(MinecraftServer server, long now) {
        Iterator<Map.Entry<UUID, Long>> iterator = PENDING_OWNER_RESPAWN_TELEPORT.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> entry = iterator.next();
            if (entry.getValue() < now) {
                iterator.remove();
                continue;
            }

            class_3222 owner = server.method_3760().method_14602(entry.getKey());
            if (owner == null) {
                continue;
            }

            // A false result means at least one cross-dimension move failed. The entry stays so
            // the next tick tries again, and wolves already moved have lost their flag by then.
            if (!teleportMarkedWolvesToRespawnedOwner(owner)) {
                continue;
            }

            iterator.remove();
        }
    }

    /**
     * Stands up the owner's flagged wolves in loaded levels, but only while the login restore
     * window is open.
     */
    private static void restoreMarkedLoadedWolvesForOwner(class_3222 owner) {
        MinecraftServer server = owner.method_5682();
        if (server == null || !isOwnerRestoreWindowActive(owner.method_5667(), server)) {
            return;
        }

        UUID ownerId = owner.method_5667();
        forEachLoadedOwnedWolf(server, ownerId, wolf -> tryRestoreMarkedWolfForOnlineOwner(wolf, owner));
    }

    /**
     * Called for each wolf that joins a level. It restores it only if it is tamed, its owner is
     * online and that owner's restore window is still open.
     */
    private static void tryRestoreMarkedWolfOnLoad(class_1493 wolf) {
        if (!WolfRulesServices.config().getBoolean("owner_presence", "restoreStandingWolvesOnOwnerLogin")) {
            return;
        }
        if (!wolf.method_6181()) {
            return;
        }

        UUID ownerId = wolf.method_6139();
        if (ownerId == null) {
            return;
        }
        MinecraftServer server = wolf.method_37908().method_8503();
        if (server == null || !isOwnerRestoreWindowActive(ownerId, server)) {
            return;
        }
        class_3222 owner = server.method_3760().method_14602(ownerId);
        if (owner == null) {
            return;
        }

        tryRestoreMarkedWolfForOnlineOwner(wolf, owner);
    }

    /**
     * Clears the logout flag and stands the wolf up when it still passes the method_24345 check.
     * Wolves in a different level from the owner keep the flag for a later attempt.
     */
    private static void tryRestoreMarkedWolfForOnlineOwner(class_1493 wolf, class_3222 owner) {
        if (wolf.method_37908() != owner.method_37908()) {
            return;
        }

        class_2487 modData = WolfRulesPersistentData.getEntityModDataIfPresent(wolf);
        if (modData == null || !modData.method_10577(OWNER_LOGOUT_FORCED_SIT_KEY)) {
            return;
        }

        // A flagged wolf that fails the method_24345 check has its flag cleared without calling
        // setStanding.
        if (!wolf.method_24345()) {
            modData.method_10551(OWNER_LOGOUT_FORCED_SIT_KEY);
            return;
        }

        setStanding(wolf);
        modData.method_10551(OWNER_LOGOUT_FORCED_SIT_KEY);
    }

    private static boolean isOwnerRestoreWindowActive(UUID ownerId, MinecraftServer server) {
        Long expires = OWNER_LOGIN_RESTORE_EXPIRY.get(ownerId);
        return expires != null && expires >= currentServerGameTime(server);
    }

    /**
     * Converts the configured seconds to ticks at 20 per second. For example, 45 s gives 900
     * ticks, 900 s clamps to 600 s and gives 12000, and any value at or below zero gives 0.
     */
    private static long restoreWindowTicks() {
        double windowSeconds = WolfRulesServices.config().getDouble("owner_presence", "ownerLoginRestoreWindowSeconds");
        if (windowSeconds <= 0.0D) {
            return 0L;
        }
        double clampedSeconds = class_3532.method_15350(windowSeconds, 0.0D, MAX_OWNER_LOGIN_RESTORE_WINDOW_SECONDS);
        return Math.max(0L, Math.round(clampedSeconds * 20.0D));
    }

    /**
     * Example: followDistanceMax 10 and teleportRange 12 give max(12, 24) = 24. A
     * followDistanceMax of 300 clamps to 256. Non-positive settings fall back to 10 and 12.
     */
    private static double configuredFollowSelectionRadius() {
        double followDistanceMax = WolfRulesServices.config().getDouble("follow", "followDistanceMax");
        if (followDistanceMax <= 0.0D) {
            followDistanceMax = 10.0D;
        }
        double teleportRange = WolfRulesServices.config().getDouble("follow", "teleportRange");
        if (teleportRange <= 0.0D) {
            teleportRange = 12.0D;
        }
        double suggestedRadius = Math.max(Math.max(followDistanceMax, teleportRange), OWNER_FOLLOW_SELECTION_RADIUS_MIN);
        return class_3532.method_15350(suggestedRadius, OWNER_FOLLOW_SELECTION_RADIUS_MIN, OWNER_FOLLOW_SELECTION_RADIUS_MAX);
    }

    /**
     * A wolf qualifies when it passes method_5805 and method_6181, is owned by exactly this UUID,
     * and fails both method_24345 and method_5765. These same members are used to pick wolves in
     * every follow and teleport path.
     */
    private static boolean isFollowingWolfForOwner(class_1493 wolf, UUID ownerId) {
        return wolf.method_5805()
                && wolf.method_6181()
                && ownerId.equals(wolf.method_6139())
                && !wolf.method_24345()
                && !wolf.method_5765();
    }

    /**
     * Calls the consumer for every wolf in every server level that passes method_5805 and
     * method_6181 and has this owner. No follow filter is applied, so callers filter further where
     * they need to.
     */
    private static void forEachLoadedOwnedWolf(MinecraftServer server, UUID ownerId, Consumer<class_1493> consumer) {
        for (class_3218 level : server.method_3738()) {
            class_238 loadedWorldBounds = new class_238(
                    -WORLD_EDGE,
                    level.method_31607(),
                    -WORLD_EDGE,
                    WORLD_EDGE,
                    level.method_31600(),
                    WORLD_EDGE
            );
            for (class_1493 wolf : level.method_8390(
                    class_1493.class,
                    loadedWorldBounds,
                    candidate -> candidate.method_5805() && candidate.method_6181() && ownerId.equals(candidate.method_6139())
            )) {
                consumer.accept(wolf);
            }
        }
    }

    /**
     * Moves a wolf within its current level to a safe slot around the given center. Only when the
     * placement was a fallback is its next fall damage marked to be negated.
     */
    private static void teleportWolfNear(class_1493 wolf, double centerX, double centerY, double centerZ, int packIndex) {
        if (!(wolf.method_37908() instanceof class_3218 level)) {
            return;
        }
        FollowTeleportPlacement placement = findSafeFollowTeleportPlacement(level, wolf, centerX, centerY, centerZ, packIndex);
        class_243 safePosition = placement.position();
        wolf.method_5859(safePosition.field_1352, safePosition.field_1351, safePosition.field_1350);
        wolf.field_6017 = 0.0F;
        wolf.method_18800(0.0D, 0.0D, 0.0D);
        // A spot found at the slot's preferred height leaves fall damage alone. Any searched or
        // height-map position is marked, because it may lie off the expected ground.
        if (placement.usedFallback()) {
            WolfSurvivalHandler.markNegateNextFallDamage(wolf);
        }
    }

    private static class_243 packedFollowPosition(class_3222 owner, int packIndex) {
        return packedFollowPosition(owner.method_23317(), owner.method_23318(), owner.method_23321(), packIndex);
    }

    /**
     * Spreads pack members on a spiral. Example: index 0 sits 2.0 blocks along +x; index 1 turns
     * about 2.40 radians at radius 2.65; index 2 uses radius 3.3; index 3 returns to radius 2.0.
     * The radius cycles every three indices.
     */
    private static class_243 packedFollowPosition(double centerX, double centerY, double centerZ, int packIndex) {
        double angle = (packIndex * 2.399963229728653D) % (Math.PI * 2.0D);
        double radius = FOLLOW_TELEPORT_PACK_RADIUS + (packIndex % 3) * 0.65D;
        double x = centerX + Math.cos(angle) * radius;
        double z = centerZ + Math.sin(angle) * radius;
        return new class_243(x, centerY, z);
    }

    /**
     * Tries in order: the wolf's pack slot with a vertical search, then six rings of radius 2.5 to
     * 10.0 at eight angles 45 degrees apart, then the height-map surface at the slot. If all of
     * these fail, it returns the unchecked centered slot.
     */
    private static FollowTeleportPlacement findSafeFollowTeleportPlacement(
            class_3218 level,
            class_1493 wolf,
            double centerX,
            double centerY,
            double centerZ,
            int packIndex
    ) {
        class_243 base = packedFollowPosition(centerX, centerY, centerZ, packIndex);
        GroundedCandidate safeBase = findGroundedCandidate(level, wolf, base.field_1352, base.field_1351, base.field_1350);
        if (safeBase != null) {
            return new FollowTeleportPlacement(safeBase.position(), safeBase.usedFallback());
        }
        // The rings start at the same angle as the pack slot, so different wolves try their ring
        // positions in different orders.
        double angleSeed = (packIndex * 2.399963229728653D) % (Math.PI * 2.0D);
        for (int ring = 0; ring < FOLLOW_TELEPORT_SAFE_RING_COUNT; ring++) {
            double radius = FOLLOW_TELEPORT_SAFE_RADIUS_MIN + ring * FOLLOW_TELEPORT_SAFE_RADIUS_STEP;
            for (int i = 0; i < FOLLOW_TELEPORT_SAFE_ANGLES_PER_RING; i++) {
                double angle = angleSeed + (Math.PI / 4.0D) * i;
                double x = centerX + Math.cos(angle) * radius;
                double z = centerZ + Math.sin(angle) * radius;
                GroundedCandidate candidate = findGroundedCandidate(level, wolf, x, centerY, z);
                if (candidate != null) {
                    return new FollowTeleportPlacement(candidate.position(), true);
                }
            }
        }

        // Takes the column's surface from the method_8598 height map at the slot's x and z, and
        // uses it only if it passes the same safety test.
        class_2338 surface = level.method_8598(
                class_2902.class_2903.field_13203,
                class_2338.method_49637(base.field_1352, level.method_31607(), base.field_1350)
        );
        class_243 heightCandidate = centeredCandidate(level, base.field_1352, surface.method_10264(), base.field_1350);
        if (isSafeFollowTeleportPosition(level, wolf, heightCandidate)) {
            return new FollowTeleportPlacement(heightCandidate, true);
        }

        // This final position is not checked, and is always marked as a fallback.
        return new FollowTeleportPlacement(centeredCandidate(level, base.field_1352, base.field_1351, base.field_1350), true);
    }

    /**
     * Looks for a safe cell in one column. It returns a non-fallback result only when the
     * preferred height itself is safe, and returns null when nothing in the search range nor the
     * height-map surface passes.
     */
    private static GroundedCandidate findGroundedCandidate(class_3218 level, class_1493 wolf, double x, double preferredY, double z) {
        int minY = level.method_31607() + 1;
        int maxY = level.method_31600() - 2;
        // The start is clamped so that both the cell below and the two-block-high test stay inside
        // the level. minY and maxY match the limits in centeredCandidate.
        int startY = class_3532.method_15340(class_3532.method_15357(preferredY), minY, maxY);
        class_243 centeredStart = centeredCandidate(level, x, startY, z);
        if (isSafeFollowTeleportPosition(level, wolf, centeredStart)) {
            return new GroundedCandidate(centeredStart, false);
        }

        // Alternates down then up from the start, so for a start of 64 the order is 63, 65, 62, 66
        // and so on, out to 96 blocks each way.
        for (int offset = 1; offset <= FOLLOW_TELEPORT_VERTICAL_SEARCH_RANGE; offset++) {
            int downY = startY - offset;
            if (downY >= minY) {
                class_243 downCandidate = centeredCandidate(level, x, downY, z);
                if (isSafeFollowTeleportPosition(level, wolf, downCandidate)) {
                    return new GroundedCandidate(downCandidate, true);
                }
            }

            int upY = startY + offset;
            if (upY <= maxY) {
                class_243 upCandidate = centeredCandidate(level, x, upY, z);
                if (isSafeFollowTeleportPosition(level, wolf, upCandidate)) {
                    return new GroundedCandidate(upCandidate, true);
                }
            }

            // Stops early once both directions have left the level's height range.
            if (downY < minY && upY > maxY) {
                break;
            }
        }

        class_2338 surface = level.method_8598(class_2902.class_2903.field_13203, class_2338.method_49637(x, level.method_31607(), z));
        class_243 heightCandidate = centeredCandidate(level, x, surface.method_10264(), z);
        if (isSafeFollowTeleportPosition(level, wolf, heightCandidate)) {
            return new GroundedCandidate(heightCandidate, true);
        }
        return null;
    }

    /**
     * Picks an arrival spot in the owner's new level. It tries the pack slot, then eight rings of
     * radius 3.5 to 12.25 at eight angles, each at nine heights around the owner: up to 576
     * checks. If none passes, it returns the unchecked pack slot.
     */
    private static class_243 findSafeDimensionArrivalPosition(class_3218 destinationLevel, class_3222 owner, class_1493 wolf, int packIndex) {
        class_243 base = packedFollowPosition(owner, packIndex);
        class_243 centeredBase = centeredCandidate(destinationLevel, base.field_1352, base.field_1351, base.field_1350);
        if (isSafeDimensionArrivalPosition(destinationLevel, wolf, centeredBase)) {
            return centeredBase;
        }

        double angleSeed = (packIndex * 2.399963229728653D) % (Math.PI * 2.0D);
        for (int ring = 0; ring < DIMENSION_FOLLOW_SAFE_RING_COUNT; ring++) {
            double radius = DIMENSION_FOLLOW_SAFE_RADIUS_MIN + ring * DIMENSION_FOLLOW_SAFE_RADIUS_STEP;
            for (int i = 0; i < DIMENSION_FOLLOW_SAFE_ANGLES_PER_RING; i++) {
                double angle = angleSeed + (Math.PI / 4.0D) * i;
                double x = owner.method_23317() + Math.cos(angle) * radius;
                double z = owner.method_23321() + Math.sin(angle) * radius;
                for (int yOffset : DIMENSION_FOLLOW_SAFE_Y_OFFSETS) {
                    class_243 candidate = centeredCandidate(destinationLevel, x, owner.method_23318() + yOffset, z);
                    if (isSafeDimensionArrivalPosition(destinationLevel, wolf, candidate)) {
                        return candidate;
                    }
                }
            }
        }
        return centeredBase;
    }

    /**
     * Snaps x and z to the center of their block and clamps y to the level's range. For example, x
     * 10.7 gives 10.5, and x -0.3 floors to -1 and gives -0.5.
     */
    private static class_243 centeredCandidate(class_3218 level, double x, double y, double z) {
        double centeredX = Math.floor(x) + 0.5D;
        double centeredZ = Math.floor(z) + 0.5D;
        double minY = level.method_31607() + 1.0D;
        double maxY = level.method_31600() - 2.0D;
        double clampedY = class_3532.method_15350(y, minY, maxY);
        return new class_243(centeredX, clampedY, centeredZ);
    }

    /**
     * Tests the feet cell, the cell above it and the cell below. Both upper cells must not be a
     * block type isPortalOrPortalFrame lists, and must pass the method_26227().method_15769()
     * test. The lower cell's shape must not report method_1110. Last, the wolf's sized box at pos
     * must pass method_8587.
     */
    private static boolean isSafeDimensionArrivalPosition(class_3218 level, class_1493 wolf, class_243 pos) {
        class_2338 feetPos = class_2338.method_49637(pos.field_1352, pos.field_1351, pos.field_1350);
        class_2338 headPos = feetPos.method_10084();
        class_2338 belowPos = feetPos.method_10074();
        class_2680 feetState = level.method_8320(feetPos);
        class_2680 headState = level.method_8320(headPos);
        class_2680 belowState = level.method_8320(belowPos);

        if (isPortalOrPortalFrame(feetState) || isPortalOrPortalFrame(headState)) {
            return false;
        }
        if (!feetState.method_26227().method_15769() || !headState.method_26227().method_15769()) {
            return false;
        }
        if (belowState.method_26220(level, belowPos).method_1110()) {
            return false;
        }

        class_238 wolfBounds = wolf.method_5864().method_18386().method_30231(pos.field_1352, pos.field_1351, pos.field_1350);
        return level.method_8587(wolf, wolfBounds);
    }

    /**
     * Same test as isSafeDimensionArrivalPosition except for the portal block check, which only
     * the cross-dimension path needs.
     */
    private static boolean isSafeFollowTeleportPosition(class_3218 level, class_1493 wolf, class_243 pos) {
        class_2338 feetPos = class_2338.method_49637(pos.field_1352, pos.field_1351, pos.field_1350);
        class_2338 headPos = feetPos.method_10084();
        class_2338 belowPos = feetPos.method_10074();
        class_2680 feetState = level.method_8320(feetPos);
        class_2680 headState = level.method_8320(headPos);
        class_2680 belowState = level.method_8320(belowPos);

        if (!feetState.method_26227().method_15769() || !headState.method_26227().method_15769()) {
            return false;
        }
        if (belowState.method_26220(level, belowPos).method_1110()) {
            return false;
        }

        class_238 wolfBounds = wolf.method_5864().method_18386().method_30231(pos.field_1352, pos.field_1351, pos.field_1350);
        return level.method_8587(wolf, wolfBounds);
    }

    /**
     * The three types isPortalBlock checks plus two more, so arrivals avoid the surrounding
     * structure as well as the portal blocks.
     */
    private static boolean isPortalOrPortalFrame(class_2680 state) {
        return state.method_27852(class_2246.field_10316)
                || state.method_27852(class_2246.field_10027)
                || state.method_27852(class_2246.field_10613)
                || state.method_27852(class_2246.field_10540)
                || state.method_27852(class_2246.field_22423);
    }

    private static boolean isPortalBlock(class_2680 state) {
        return state.method_27852(class_2246.field_10316) || state.method_27852(class_2246.field_10027) || state.method_27852(class_2246.field_10613);
    }

    /**
     * Scans every block cell that the wolf's box, grown by 0.02 on each side, touches. It returns
     * true as soon as one of them is a type isPortalBlock lists.
     */
    private static boolean isWolfPortalTravelAttempt(class_1493 wolf) {
        if (!(wolf.method_37908() instanceof class_3218 level)) {
            return false;
        }

        // The margin catches a portal the wolf is flush against but does not overlap.
        class_238 bounds = wolf.method_5829().method_1014(0.02D);
        int minX = class_3532.method_15357(bounds.field_1323);
        int maxX = class_3532.method_15357(bounds.field_1320);
        int minY = class_3532.method_15357(bounds.field_1322);
        int maxY = class_3532.method_15357(bounds.field_1325);
        int minZ = class_3532.method_15357(bounds.field_1321);
        int maxZ = class_3532.method_15357(bounds.field_1324);
        class_2338.class_2339 cursor = new class_2338.class_2339();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    cursor.method_10103(x, y, z);
                    if (isPortalBlock(level.method_8320(cursor))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Must be paired with clearWolfDimensionTravelAllowance once the move ends, so the exemption
     * covers only that one move.
     */
    private static void markWolfDimensionTravelAllowedOnce(class_1493 wolf) {
        ALLOWED_WOLF_DIMENSION_TRAVEL_ONCE.add(wolf.method_5667());
    }

    /**
     * Returns true only when an allowance existed, and removes it in the same step.
     */
    private static boolean consumeWolfDimensionTravelAllowance(class_1493 wolf) {
        return ALLOWED_WOLF_DIMENSION_TRAVEL_ONCE.remove(wolf.method_5667());
    }

    private static void clearWolfDimensionTravelAllowance(class_1493 wolf) {
        ALLOWED_WOLF_DIMENSION_TRAVEL_ONCE.remove(wolf.method_5667());
    }

    private static void forceSitAndClearTarget(class_1493 wolf) {
        setSitting(wolf);
        clearTarget(wolf);
    }

    /**
     * Teleports one wolf to its owner, within a level or across levels. It returns false for a
     * null argument or a failed cross-level move.
     */
    static boolean teleportWolfNearOwner(class_1493 wolf, class_3222 owner, int packIndex) {
        if (wolf == null || owner == null) {
            return false;
        }
        // Same level: teleportWolfNear cannot fail, so this branch always reports success.
        if (wolf.method_37908() == owner.method_37908()) {
            teleportWolfNear(wolf, owner.method_23317(), owner.method_23318(), owner.method_23321(), packIndex);
            return true;
        }

        // No travel allowance is set before this move, unlike in onPlayerChangedDimension.
        class_243 target = findSafeDimensionArrivalPosition(owner.method_51469(), owner, wolf, packIndex);
        boolean moved = wolf.method_48105(
                owner.method_51469(),
                target.field_1352,
                target.field_1351,
                target.field_1350,
                Set.of(),
                wolf.method_36454(),
                wolf.method_36455()
        );
        if (!moved) {
            return false;
        }
        wolf.field_6017 = 0.0F;
        wolf.method_18800(0.0D, 0.0D, 0.0D);
        // The cross-level path always marks fall damage for negation, because the arrival spot may
        // be an unchecked fallback.
        WolfSurvivalHandler.markNegateNextFallDamage(wolf);
        return true;
    }

    /**
     * Moves every loaded wolf that carries the death flag to the respawned owner. It returns false
     * when any cross-level move failed, so the caller can retry.
     */
    private static boolean teleportMarkedWolvesToRespawnedOwner(class_3222 owner) {
        MinecraftServer server = owner.method_5682();
        if (server == null) {
            return false;
        }

        UUID ownerId = owner.method_5667();
        // Single-element arrays let the lambda update the counter and the retry flag, because Java
        // lambdas can only capture effectively final locals.
        int[] packIndex = new int[] {0};
        boolean[] retryNeeded = new boolean[] {false};
        forEachLoadedOwnedWolf(server, ownerId, wolf -> {
            class_2487 modData = WolfRulesPersistentData.getEntityModDataIfPresent(wolf);
            if (modData == null || !modData.method_10577(OWNER_DEATH_RESPAWN_TELEPORT_KEY)) {
                return;
            }

            // A flagged wolf that now fails one of the method_5765 or method_24345 tests loses its
            // flag and stays where it is.
            if (wolf.method_5765() || wolf.method_24345()) {
                modData.method_10551(OWNER_DEATH_RESPAWN_TELEPORT_KEY);
                return;
            }

            if (wolf.method_37908() == owner.method_37908()) {
                teleportWolfNear(wolf, owner.method_23317(), owner.method_23318(), owner.method_23321(), packIndex[0]++);
            } else {
                class_243 target = findSafeDimensionArrivalPosition(owner.method_51469(), owner, wolf, packIndex[0]++);
                boolean moved = wolf.method_48105(
                        owner.method_51469(),
                        target.field_1352,
                        target.field_1351,
                        target.field_1350,
                        Set.of(),
                        wolf.method_36454(),
                        wolf.method_36455()
                );
                // The flag stays on a wolf whose move failed, so the next tick's retry finds it
                // again.
                if (!moved) {
                    retryNeeded[0] = true;
                    return;
                }
                wolf.field_6017 = 0.0F;
                wolf.method_18800(0.0D, 0.0D, 0.0D);
                WolfSurvivalHandler.markNegateNextFallDamage(wolf);
            }
            // The flag is cleared only after a successful move or after a same-level teleport, so
            // each wolf is moved at most once per death.
            modData.method_10551(OWNER_DEATH_RESPAWN_TELEPORT_KEY);
            clearTarget(wolf);
            wolf.method_5942().method_6335(owner, FOLLOW_RESYNC_MOVE_SPEED);
        });
        return !retryNeeded[0];
    }

    /**
     * Sets both method_24346 and method_6179 to true, and stops the current navigation via
     * method_6340.
     */
    private static void setSitting(class_1493 wolf) {
        wolf.method_24346(true);
        wolf.method_6179(true);
        wolf.method_5942().method_6340();
    }

    /**
     * The opposite of setSitting for both flags. Navigation is left unchanged.
     */
    private static void setStanding(class_1493 wolf) {
        wolf.method_24346(false);
        wolf.method_6179(false);
    }

    /**
     * Clears both target references, sets method_29514 to 0 and stops navigation.
     */
    private static void clearTarget(class_1493 wolf) {
        wolf.method_5980(null);
        wolf.method_29513(null);
        wolf.method_29514(0);
        wolf.method_5942().method_6340();
    }

    /**
     * Only SIT and CLEAR_TARGET act here. onOwnerDeath returns early for VANILLA and handles
     * TELEPORT_TO_RESPAWNED_OWNER itself.
     */
    private static void applyOwnerDeathBehavior(class_1493 wolf, OwnerDeathBehavior behavior) {
        switch (behavior) {
            case SIT -> setSitting(wolf);
            case CLEAR_TARGET -> clearTarget(wolf);
            default -> {
            }
        }
    }

    /**
     * Matching ignores case under Locale.ROOT, so "SIT" and "sit" both select SIT. Any
     * unrecognised text falls back to VANILLA.
     */
    private static OwnerDeathBehavior ownerDeathBehavior() {
        String raw = WolfRulesServices.config().getString("owner_presence", "ownerDeathBehavior");
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "sit" -> OwnerDeathBehavior.SIT;
            case "clear_target" -> OwnerDeathBehavior.CLEAR_TARGET;
            case "teleport_to_respawned_owner" -> OwnerDeathBehavior.TELEPORT_TO_RESPAWNED_OWNER;
            default -> OwnerDeathBehavior.VANILLA;
        };
    }

    /**
     * Parsed the same way as ownerDeathBehavior. An unknown value turns dimension following off.
     */
    private static DimensionTravelBehavior dimensionTravelBehavior() {
        String raw = WolfRulesServices.config().getString("follow", "followThroughDimensions");
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "wolves_tp_with_you" -> DimensionTravelBehavior.WOLVES_TP_WITH_YOU;
            case "sit" -> DimensionTravelBehavior.SIT;
            default -> DimensionTravelBehavior.VANILLA;
        };
    }

    /**
     * Ticks from the level returned by method_30002, or 0 when that is null. Every expiry in this
     * handler is measured against this clock.
     */
    private static long currentServerGameTime(MinecraftServer server) {
        return server.method_30002() != null ? server.method_30002().method_8510() : 0L;
    }

    private enum OwnerDeathBehavior {
        VANILLA,
        SIT,
        CLEAR_TARGET,
        TELEPORT_TO_RESPAWNED_OWNER
    }

    private enum DimensionTravelBehavior {
        VANILLA,
        WOLVES_TP_WITH_YOU,
        SIT
    }

    /**
     * usedFallback is true when the spot is anywhere other than the pack slot at its preferred
     * height. teleportWolfNear then marks fall damage to be negated.
     */
    private record FollowTeleportPlacement(class_243 position, boolean usedFallback) {
    }

    /**
     * usedFallback is false only when the preferred height itself passed the safety test.
     */
    private record GroundedCandidate(class_243 position, boolean usedFallback) {
    }

    /**
     * Which journey the wolves were selected for, so onPlayerChangedDimension can reject a
     * different one, and the tick after which onServerTick purges it.
     */
    private record PendingDimensionFollow(
            class_5321<class_1937> fromDimension,
            class_5321<class_1937> toDimension,
            List<UUID> wolfIds,
            long expiresAtTick
    ) {
    }

    /**
     * The level the owner teleported within, the wolves to move and the target point, valid
     * through expiresAtTick.
     */
    private record PendingSameDimensionFollow(
            class_5321<class_1937> dimensionKey,
            List<UUID> wolfIds,
            double targetX,
            double targetY,
            double targetZ,
            long expiresAtTick
    ) {
    }
}
