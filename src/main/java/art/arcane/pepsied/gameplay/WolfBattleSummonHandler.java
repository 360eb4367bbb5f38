/*
 * Keeps a snapshot of each owned wolf, indexed by owner and by wolf id, and on a manual order or a
 * drop in an owner's health to a configured percentage, brings eligible wolves to that owner. Wolf
 * load, unload, interaction and periodic tick hooks refresh or drop snapshots. Persisted snapshots
 * are loaded once on first use, then saved every 100 ticks when dirty and again on server stop. A
 * summon teleports loaded wolves at once; for unloaded wolves it forces the chunk and queues a
 * pending entry, which the server tick retries until it succeeds or is dropped. All state is
 * static, and onServerStopping clears it so the next start reloads from persistence.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1493;
import net.minecraft.class_1767;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class WolfBattleSummonHandler {
    /**
     * Minimum gap between an owner's summons, counted from the tick of the last summon in which at
     * least one wolf answered.
     */
    private static final long BATTLE_SUMMON_COOLDOWN_TICKS = 20L;
    /**
     * Saves run only on ticks that are multiples of this, so a change can wait up to 100 ticks
     * before it is written.
     */
    private static final long PERSIST_INTERVAL_TICKS = 100L;
    /**
     * A summon queued at tick q keeps its forced chunk through tick q+60 and is dropped on the
     * first tick after that.
     */
    private static final long PENDING_SUMMON_TTL_TICKS = 60L;
    /**
     * Loaded wolves refresh their snapshot only when field_6012 is a multiple of 20, not on every
     * tick.
     */
    private static final int TRACK_UPDATE_INTERVAL_TICKS = 20;
    /**
     * Upper clamp for the configured threshold; at 100 any health drop at all qualifies.
     */
    private static final double MAX_AUTO_SUMMON_HEALTH_PERCENT = 100.0D;
    private static final double BATTLE_SUMMON_FOLLOW_SPEED = 1.35D;

    /**
     * Per-owner view of the same snapshots held in TRACKED_WOLVES_BY_ID; putTrackedWolf and
     * removeTrackedWolf keep the two in step, and an owner entry is removed once its map is empty.
     */
    private static final Map<UUID, LinkedHashMap<UUID, TrackedBattleWolf>> TRACKED_WOLVES_BY_OWNER = new HashMap<>();
    /**
     * Authoritative snapshot index and the collection handed to the persistence save.
     */
    private static final Map<UUID, TrackedBattleWolf> TRACKED_WOLVES_BY_ID = new HashMap<>();
    /**
     * At most one pending summon per wolf, and each entry holds a forced chunk ticket that every
     * removal path must release.
     */
    private static final Map<UUID, PendingBattleSummon> PENDING_SUMMONS_BY_WOLF = new HashMap<>();
    /**
     * Owner health seen on the previous check; an auto summon needs a drop against this value, so
     * a missing entry never triggers.
     */
    private static final Map<UUID, Float> LAST_KNOWN_OWNER_HEALTH = new HashMap<>();
    private static final Map<UUID, Long> LAST_BATTLE_SUMMON_TICK = new HashMap<>();

    private static boolean restoredPersistedState;
    private static boolean persistenceDirty;

    private WolfBattleSummonHandler() {
    }

    /**
     * Seeds the health baseline so a drop on the first server tick after login can already be
     * compared.
     */
    public static void onPlayerLoggedIn(class_3222 owner) {
        if (owner == null || owner.method_37908().field_9236) {
            return;
        }

        LAST_KNOWN_OWNER_HEALTH.put(owner.method_5667(), owner.method_6032());
    }

    /**
     * Clearing the cooldown here means a player who rejoins can summon again at once.
     */
    public static void onPlayerLoggedOut(class_3222 owner) {
        if (owner == null) {
            return;
        }

        LAST_KNOWN_OWNER_HEALTH.remove(owner.method_5667());
        LAST_BATTLE_SUMMON_TICK.remove(owner.method_5667());
    }

    /**
     * On unload the snapshot keeps the last position and chunk, which is what
     * queueUnloadedBattleWolf later forces loaded.
     */
    public static void onWolfLoaded(class_1493 wolf) {
        updateTrackedWolfSnapshot(wolf);
    }

    public static void onWolfUnloaded(class_1493 wolf) {
        updateTrackedWolfSnapshot(wolf);
    }

    public static void onWolfInteractionUpdated(class_1493 wolf) {
        updateTrackedWolfSnapshot(wolf);
    }

    public static void onLoadedWolfTick(class_1493 wolf) {
        if (wolf == null || wolf.method_37908().field_9236 || wolf.field_6012 % TRACK_UPDATE_INTERVAL_TICKS != 0) {
            return;
        }

        updateTrackedWolfSnapshot(wolf);
    }

    public static BattleSummonResult issueManualBattleSummon(class_3222 owner) {
        return issueBattleSummon(owner, BattleSummonTrigger.MANUAL_ORDER);
    }

    /**
     * Pending summons run before auto summons, so wolves queued on this tick are first retried on
     * the next one.
     */
    public static void onServerTick(MinecraftServer server) {
        if (server == null || server.method_30002() == null) {
            return;
        }

        restorePersistedState(server);

        long now = currentServerGameTime(server);
        processPendingSummons(server, now);
        processAutoBattleSummons(server);

        if (persistenceDirty && now % PERSIST_INTERVAL_TICKS == 0L) {
            WolfBattleSummonPersistence.saveSnapshots(server, TRACKED_WOLVES_BY_ID.values());
            persistenceDirty = false;
        }
    }

    /**
     * The save is gated on restoredPersistedState so an in-memory state that never loaded cannot
     * overwrite stored snapshots. Tickets are released before the maps are cleared, because
     * clearing loses their ids.
     */
    public static void onServerStopping(MinecraftServer server) {
        if (server != null) {
            if (restoredPersistedState) {
                WolfBattleSummonPersistence.saveSnapshots(server, TRACKED_WOLVES_BY_ID.values());
            }
            releaseAllPendingChunkTickets(server);
        }

        TRACKED_WOLVES_BY_OWNER.clear();
        TRACKED_WOLVES_BY_ID.clear();
        PENDING_SUMMONS_BY_WOLF.clear();
        LAST_KNOWN_OWNER_HEALTH.clear();
        LAST_BATTLE_SUMMON_TICK.clear();
        restoredPersistedState = false;
        persistenceDirty = false;
    }

    /**
     * Only reads the config flag; issueManualBattleSummon does not check it itself.
     */
    public static boolean isManualBattleSummonOrderEnabled() {
        return WolfRulesServices.config().getBoolean("combat", "battleSummonOrderEnabled");
    }

    /**
     * Walks the sorted eligible list until immediate plus queued reaches the limit. Skipped wolves
     * do not count toward it, so later candidates fill in. Example with limit 2 and candidates A
     * (loaded, teleport fails), B (loaded, ok), C (unloaded, queued), D: counts are immediate 1,
     * queued 1, skipped 1, and D is never visited.
     */
    private static BattleSummonResult issueBattleSummon(class_3222 owner, BattleSummonTrigger trigger) {
        if (owner == null || owner.method_37908().field_9236) {
            return BattleSummonResult.empty();
        }

        MinecraftServer server = owner.method_37908().method_8503();
        if (server == null) {
            return BattleSummonResult.empty();
        }

        restorePersistedState(server);

        long now = currentServerGameTime(server);
        long remainingCooldownTicks = remainingCooldownTicks(owner.method_5667(), now);
        if (remainingCooldownTicks > 0L) {
            return BattleSummonResult.cooldown((int) remainingCooldownTicks);
        }

        // A negative config value clamps to 0, and 0 disables summoning entirely.
        int summonLimit = Math.max(0, WolfRulesServices.config().getInt("combat", "battleSummonMaxCount"));
        if (summonLimit <= 0) {
            return BattleSummonResult.empty();
        }

        List<TrackedBattleWolf> eligibleWolves = selectEligibleTrackedWolves(owner);
        if (eligibleWolves.isEmpty()) {
            return BattleSummonResult.empty();
        }

        int eligibleCount = eligibleWolves.size();
        int immediateCount = 0;
        int queuedCount = 0;
        int skippedCount = 0;
        int packIndex = 0;

        for (TrackedBattleWolf trackedWolf : eligibleWolves) {
            if (immediateCount + queuedCount >= summonLimit) {
                break;
            }

            // The pack index advances for skipped wolves too, so teleport slots can have gaps.
            int currentPackIndex = packIndex++;
            class_1493 wolf = findLoadedWolf(server, trackedWolf);
            if (wolf != null) {
                if (tryTeleportLoadedBattleWolf(owner, wolf, currentPackIndex)) {
                    immediateCount++;
                } else {
                    skippedCount++;
                }
                continue;
            }

            if (queueUnloadedBattleWolf(owner, trackedWolf, currentPackIndex, now)) {
                queuedCount++;
            } else {
                skippedCount++;
            }
        }

        // Cooldown starts only when something answered, so an attempt where every wolf failed can
        // be retried immediately.
        int summonedCount = immediateCount + queuedCount;
        if (summonedCount > 0) {
            LAST_BATTLE_SUMMON_TICK.put(owner.method_5667(), now);
        }

        // Only auto summons message the owner; manual callers get the result to report themselves.
        if (trigger == BattleSummonTrigger.AUTO_LOW_HEALTH && summonedCount > 0) {
            owner.method_43502(class_2561.method_43470("Battle summon triggered: " + summonedCount + " wolf/wolves answering the call.")
                    .method_27692(class_124.field_1065), true);
        }

        // eligibleCount is the size of the whole eligible list, including wolves never visited
        // once the limit was hit.
        return new BattleSummonResult(
                summonedCount,
                eligibleCount,
                immediateCount,
                queuedCount,
                skippedCount,
                0
        );
    }

    /**
     * Retries queued summons each tick, dropping an entry and releasing its chunk when it expires,
     * its owner is offline or dead, it succeeds, or the wolf proves invalid.
     */
    private static void processPendingSummons(MinecraftServer server, long now) {
        // A copy is walked, because a wolf failing the live check also drops its entry from the map.
        Iterator<Map.Entry<UUID, PendingBattleSummon>> iterator = new ArrayList<>(PENDING_SUMMONS_BY_WOLF.entrySet()).iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingBattleSummon> entry = iterator.next();
            PendingBattleSummon pending = entry.getValue();

            // Strict comparison, so an entry whose expiry equals now still gets this tick.
            if (pending.expiresAtTick() < now) {
                releasePendingChunkTicket(server, pending);
                PENDING_SUMMONS_BY_WOLF.remove(entry.getKey());
                continue;
            }

            class_3222 owner = server.method_3760().method_14602(pending.ownerId());
            if (owner == null || !owner.method_5805()) {
                releasePendingChunkTicket(server, pending);
                PENDING_SUMMONS_BY_WOLF.remove(entry.getKey());
                continue;
            }

            // Without a snapshot, the dimension stored in the pending entry is searched first.
            TrackedBattleWolf trackedWolf = TRACKED_WOLVES_BY_ID.get(pending.wolfId());
            class_1493 wolf = trackedWolf != null
                    ? findLoadedWolf(server, trackedWolf)
                    : findLoadedWolf(server, pending.wolfId(), pending.dimension());
            // Not loaded yet; the entry waits for a later tick or its expiry.
            if (wolf == null) {
                continue;
            }

            // A temporary failure keeps the entry for another try; only a wolf that no longer
            // qualifies is dropped here.
            if (!tryTeleportLoadedBattleWolf(owner, wolf, pending.packIndex())) {
                if (!isTrackedBattleWolfValid(wolf, owner.method_5667())) {
                    releasePendingChunkTicket(server, pending);
                    PENDING_SUMMONS_BY_WOLF.remove(entry.getKey());
                }
                continue;
            }

            releasePendingChunkTicket(server, pending);
            PENDING_SUMMONS_BY_WOLF.remove(entry.getKey());
        }
    }

    /**
     * Compares each online player's health with the previous check and fires an auto summon on a
     * drop to or below the threshold.
     */
    private static void processAutoBattleSummons(MinecraftServer server) {
        double threshold = clampedAutoBattleSummonHealthPercent();
        List<UUID> onlinePlayerIds = new ArrayList<>();

        for (class_3222 owner : server.method_3760().method_14571()) {
            UUID ownerId = owner.method_5667();
            onlinePlayerIds.add(ownerId);

            // Dead owners only update their baseline, so the health change across death and
            // respawn is never read as a drop.
            if (!owner.method_5805()) {
                LAST_KNOWN_OWNER_HEALTH.put(ownerId, owner.method_6032());
                continue;
            }

            float currentHealth = owner.method_6032();
            Float previousHealth = LAST_KNOWN_OWNER_HEALTH.put(ownerId, currentHealth);
            // Changes within 0.0001 of the previous value are ignored, and a threshold of 0
            // disables auto summons.
            if (threshold <= 0.0D || previousHealth == null || currentHealth >= previousHealth - 0.0001F) {
                continue;
            }

            // Max health is floored at 1 to keep the division defined. Example: 6 of 20 health is
            // 30%, which summons at a threshold of 30 but not at 25.
            double maxHealth = Math.max(1.0D, owner.method_6063());
            double currentPercent = (currentHealth / maxHealth) * 100.0D;
            if (currentPercent <= threshold) {
                // The cooldown inside issueBattleSummon stops repeated drops within 20 ticks from
                // summoning again.
                issueBattleSummon(owner, BattleSummonTrigger.AUTO_LOW_HEALTH);
            }
        }

        // Drops baselines of players no longer online.
        LAST_KNOWN_OWNER_HEALTH.keySet().retainAll(onlinePlayerIds);
    }

    /**
     * Eligibility uses snapshot data only; the live wolf is checked later in
     * tryTeleportLoadedBattleWolf. Sorting puts the owner's dimension first (false sorts before
     * true), then nearer wolves, then the most recently seen, then the id string as a stable
     * tiebreak.
     */
    private static List<TrackedBattleWolf> selectEligibleTrackedWolves(class_3222 owner) {
        Map<UUID, TrackedBattleWolf> trackedByOwner = TRACKED_WOLVES_BY_OWNER.get(owner.method_5667());
        if (trackedByOwner == null || trackedByOwner.isEmpty()) {
            return List.of();
        }

        BattleSummonDesignationMode designationMode = battleSummonDesignationMode();
        List<TrackedBattleWolf> eligible = new ArrayList<>();
        for (TrackedBattleWolf trackedWolf : trackedByOwner.values()) {
            if (PENDING_SUMMONS_BY_WOLF.containsKey(trackedWolf.wolfId())) {
                continue;
            }

            if (!isTrackedWolfBattleReady(trackedWolf, designationMode)) {
                continue;
            }

            eligible.add(trackedWolf);
        }

        eligible.sort(Comparator
                .comparing((TrackedBattleWolf candidate) -> !candidate.dimension().equals(owner.method_37908().method_27983()))
                .thenComparingDouble(candidate -> candidate.squaredDistanceTo(owner.method_37908().method_27983(), owner.method_23317(), owner.method_23318(), owner.method_23321()))
                .thenComparing(TrackedBattleWolf::lastSeenGameTime, Comparator.reverseOrder())
                .thenComparing(candidate -> candidate.wolfId().toString()));

        return eligible;
    }

    /**
     * Returns true only when the wolf was teleported. A wolf that no longer qualifies is removed
     * from tracking, and one for which method_5765 is true is left where it is.
     */
    private static boolean tryTeleportLoadedBattleWolf(class_3222 owner, class_1493 wolf, int packIndex) {
        if (!isTrackedBattleWolfValid(wolf, owner.method_5667())) {
            removeTrackedWolf(wolf.method_37908().method_8503(), wolf.method_5667());
            return false;
        }

        if (wolf.method_5765()) {
            updateTrackedWolfSnapshot(wolf);
            return false;
        }

        prepareWolfForBattleSummon(wolf);
        if (!WolfOwnerLifecycleHandler.teleportWolfNearOwner(wolf, owner, packIndex)) {
            updateTrackedWolfSnapshot(wolf);
            return false;
        }
        // Target clearing must come before the follow order; clearing afterwards would stop the
        // navigation just started.
        clearWolfTargetAndNavigation(wolf);
        wolf.method_5942().method_6335(owner, BATTLE_SUMMON_FOLLOW_SPEED);
        updateTrackedWolfSnapshot(wolf);
        return true;
    }

    /**
     * Refuses a wolf already pending, and drops tracking for a wolf whose dimension the server no
     * longer has.
     */
    private static boolean queueUnloadedBattleWolf(class_3222 owner, TrackedBattleWolf trackedWolf, int packIndex, long now) {
        MinecraftServer server = owner.method_37908().method_8503();
        if (server == null) {
            return false;
        }

        if (PENDING_SUMMONS_BY_WOLF.containsKey(trackedWolf.wolfId())) {
            return false;
        }

        class_3218 level = server.method_3847(trackedWolf.dimension());
        if (level == null) {
            removeTrackedWolf(server, trackedWolf.wolfId());
            return false;
        }

        // Keep the wolf's chunk loaded until the pending summon completes or expires
        UUID chunkTicketId = battleSummonChunkTicketId(trackedWolf.wolfId());
        WolfRulesGameplayServices.chunkLoadingAccess().setChunkForced(
                level,
                chunkTicketId,
                trackedWolf.chunkX(),
                trackedWolf.chunkZ(),
                true
        );
        // The entry stores the pack index so the later teleport uses the slot assigned during this
        // summon.
        PENDING_SUMMONS_BY_WOLF.put(trackedWolf.wolfId(), new PendingBattleSummon(
                owner.method_5667(),
                trackedWolf.wolfId(),
                trackedWolf.dimension(),
                chunkTicketId,
                now + PENDING_SUMMON_TTL_TICKS,
                packIndex
        ));
        return true;
    }

    /**
     * Runs before the teleport and clears recall state, two wolf flags and the current target and
     * navigation.
     */
    private static void prepareWolfForBattleSummon(class_1493 wolf) {
        WolfPackCommandHandler.clearRecallState(wolf);
        wolf.method_24346(false);
        wolf.method_6179(false);
        clearWolfTargetAndNavigation(wolf);
    }

    /**
     * Used both before and after a teleport to drop attack targets and the current path.
     */
    private static void clearWolfTargetAndNavigation(class_1493 wolf) {
        wolf.method_5980(null);
        wolf.method_29513(null);
        wolf.method_29514(0);
        wolf.method_5942().method_6340();
    }

    /**
     * The live counterpart of isTrackedWolfBattleReady. The mode is read from config again here,
     * so a config change between selection and teleport takes effect.
     */
    private static boolean isTrackedBattleWolfValid(class_1493 wolf, UUID ownerId) {
        if (wolf == null || !wolf.method_5805() || !wolf.method_6181()) {
            return false;
        }

        UUID liveOwnerId = ownerIdOf(wolf);
        if (liveOwnerId == null || !liveOwnerId.equals(ownerId)) {
            return false;
        }

        return switch (battleSummonDesignationMode()) {
            case WHITE_COLLAR -> wolf.method_6713() == class_1767.field_7952;
            case STARTER_WOLVES_ONLY -> WolfStarterWolfData.isStarterWolf(wolf);
            case ALL_WOLVES -> true;
        };
    }

    /**
     * Snapshot check: the collar is stored as its string name and compared with "white" ignoring
     * case.
     */
    private static boolean isTrackedWolfBattleReady(TrackedBattleWolf trackedWolf, BattleSummonDesignationMode designationMode) {
        return switch (designationMode) {
            case WHITE_COLLAR -> "white".equalsIgnoreCase(trackedWolf.collarColor());
            case STARTER_WOLVES_ONLY -> trackedWolf.starterWolf();
            case ALL_WOLVES -> true;
        };
    }

    /**
     * Dead, untamed or ownerless wolves are removed from tracking. Otherwise persisted state is
     * restored first, because restoring after this put would overwrite the fresh snapshot with the
     * older stored one. Only server levels produce snapshots.
     */
    private static void updateTrackedWolfSnapshot(class_1493 wolf) {
        if (wolf == null || wolf.method_37908().field_9236) {
            return;
        }

        MinecraftServer server = wolf.method_37908().method_8503();
        UUID ownerId = ownerIdOf(wolf);
        if (!wolf.method_5805() || !wolf.method_6181() || ownerId == null) {
            removeTrackedWolf(server, wolf.method_5667());
            return;
        }

        if (wolf.method_37908() instanceof class_3218 serverLevel) {
            restorePersistedState(server);
            class_1923 chunkPos = wolf.method_31476();
            TrackedBattleWolf snapshot = new TrackedBattleWolf(
                    wolf.method_5667(),
                    ownerId,
                    serverLevel.method_27983(),
                    wolf.method_23317(),
                    wolf.method_23318(),
                    wolf.method_23321(),
                    chunkPos.field_9181,
                    chunkPos.field_9180,
                    wolf.method_6713().method_7792(),
                    WolfStarterWolfData.isStarterWolf(wolf),
                    currentServerGameTime(server)
            );
            putTrackedWolf(snapshot, true);
        }
    }

    /**
     * Runs once per server lifetime; loaded entries are put without marking dirty, so a restore
     * alone never triggers a save.
     */
    private static void restorePersistedState(MinecraftServer server) {
        if (restoredPersistedState) {
            return;
        }

        restoredPersistedState = true;
        for (TrackedBattleWolf trackedWolf : WolfBattleSummonPersistence.loadSnapshots(server)) {
            putTrackedWolf(trackedWolf, false);
        }
        persistenceDirty = false;
    }

    /**
     * Record equality includes lastSeenGameTime, so the early return only catches a repeat
     * snapshot taken on the same game tick. When the owner changed, the wolf is first removed from
     * the old owner's map.
     */
    private static void putTrackedWolf(TrackedBattleWolf trackedWolf, boolean markDirty) {
        TrackedBattleWolf existing = TRACKED_WOLVES_BY_ID.get(trackedWolf.wolfId());
        if (trackedWolf.equals(existing)) {
            return;
        }

        if (existing != null && !existing.ownerId().equals(trackedWolf.ownerId())) {
            removeTrackedWolfFromOwnerMap(existing.ownerId(), trackedWolf.wolfId());
        }

        TRACKED_WOLVES_BY_ID.put(trackedWolf.wolfId(), trackedWolf);
        TRACKED_WOLVES_BY_OWNER.computeIfAbsent(trackedWolf.ownerId(), ignored -> new LinkedHashMap<>())
                .put(trackedWolf.wolfId(), trackedWolf);
        if (markDirty) {
            persistenceDirty = true;
        }
    }

    /**
     * Unknown ids do nothing. Otherwise any pending summon's chunk ticket is also released and a
     * save is scheduled.
     */
    private static void removeTrackedWolf(MinecraftServer server, UUID wolfId) {
        TrackedBattleWolf removed = TRACKED_WOLVES_BY_ID.remove(wolfId);
        if (removed == null) {
            return;
        }

        removeTrackedWolfFromOwnerMap(removed.ownerId(), wolfId);

        PendingBattleSummon pending = PENDING_SUMMONS_BY_WOLF.remove(wolfId);
        if (pending != null) {
            releasePendingChunkTicket(server, pending);
        }

        persistenceDirty = true;
    }

    private static void removeTrackedWolfFromOwnerMap(UUID ownerId, UUID wolfId) {
        LinkedHashMap<UUID, TrackedBattleWolf> trackedByOwner = TRACKED_WOLVES_BY_OWNER.get(ownerId);
        if (trackedByOwner == null) {
            return;
        }

        trackedByOwner.remove(wolfId);
        if (trackedByOwner.isEmpty()) {
            TRACKED_WOLVES_BY_OWNER.remove(ownerId);
        }
    }

    private static class_1493 findLoadedWolf(MinecraftServer server, TrackedBattleWolf trackedWolf) {
        if (server == null || trackedWolf == null) {
            return null;
        }

        return findLoadedWolf(server, trackedWolf.wolfId(), trackedWolf.dimension());
    }

    /**
     * Searches the preferred dimension first, then every other level, and accepts only a
     * class_1493 found under that id.
     */
    private static class_1493 findLoadedWolf(MinecraftServer server, UUID wolfId, class_5321<class_1937> preferredDimension) {
        if (server == null || wolfId == null) {
            return null;
        }

        class_3218 preferredLevel = preferredDimension != null ? server.method_3847(preferredDimension) : null;
        if (preferredLevel != null && preferredLevel.method_14190(wolfId) instanceof class_1493 wolf) {
            return wolf;
        }

        for (class_3218 level : server.method_3738()) {
            if (level == preferredLevel) {
                continue;
            }

            if (level.method_14190(wolfId) instanceof class_1493 wolf) {
                return wolf;
            }
        }

        return null;
    }

    /**
     * Only releases tickets; the caller clears the map afterwards.
     */
    private static void releaseAllPendingChunkTickets(MinecraftServer server) {
        for (PendingBattleSummon pending : PENDING_SUMMONS_BY_WOLF.values()) {
            releasePendingChunkTicket(server, pending);
        }
    }

    private static void releasePendingChunkTicket(MinecraftServer server, PendingBattleSummon pending) {
        if (server == null || pending == null) {
            return;
        }

        WolfRulesGameplayServices.chunkLoadingAccess().releaseForcedChunkForWolf(server, pending.chunkTicketId());
    }

    /**
     * A name-based UUID from the wolf id, so the same wolf always gets the same ticket id and the
     * release finds the ticket that was forced.
     */
    private static UUID battleSummonChunkTicketId(UUID wolfId) {
        return UUID.nameUUIDFromBytes(("wolfrules:battle_summon:" + wolfId).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Unrecognised config values fall back to WHITE_COLLAR.
     */
    private static BattleSummonDesignationMode battleSummonDesignationMode() {
        String raw = WolfRulesServices.config().getString("combat", "battleSummonDesignationMode");
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "starter_wolves_only" -> BattleSummonDesignationMode.STARTER_WOLVES_ONLY;
            case "all_wolves" -> BattleSummonDesignationMode.ALL_WOLVES;
            default -> BattleSummonDesignationMode.WHITE_COLLAR;
        };
    }

    /**
     * Examples: -5 gives 0 (disabled), 35 stays 35, and 150 clamps to 100.
     */
    private static double clampedAutoBattleSummonHealthPercent() {
        double configuredValue = WolfRulesServices.config().getDouble("combat", "autoBattleSummonHealthPercent");
        if (configuredValue <= 0.0D) {
            return 0.0D;
        }

        return Math.min(configuredValue, MAX_AUTO_SUMMON_HEALTH_PERCENT);
    }

    /**
     * Example: last summon at 1000 and now 1012 leaves 8 ticks; at 1025 the result is 0.
     */
    private static long remainingCooldownTicks(UUID ownerId, long now) {
        Long lastTick = LAST_BATTLE_SUMMON_TICK.get(ownerId);
        if (lastTick == null) {
            return 0L;
        }

        long nextAllowedTick = lastTick + BATTLE_SUMMON_COOLDOWN_TICKS;
        return Math.max(0L, nextAllowedTick - now);
    }

    /**
     * Falls back to 0 when method_30002 returns null.
     */
    private static long currentServerGameTime(MinecraftServer server) {
        return server != null && server.method_30002() != null ? server.method_30002().method_8510() : 0L;
    }

    private static UUID ownerIdOf(class_1493 wolf) {
        return wolf.method_6139();
    }

    public record BattleSummonResult(
            int summonedCount,
            int eligibleCount,
            int immediateCount,
            int queuedCount,
            int skippedCount,
            int cooldownRemainingTicks
    ) {
        /**
         * Used for every no-op path: client side, no server, limit 0 and no eligible wolves.
         */
        private static BattleSummonResult empty() {
            return new BattleSummonResult(0, 0, 0, 0, 0, 0);
        }

        private static BattleSummonResult cooldown(int remainingTicks) {
            return new BattleSummonResult(0, 0, 0, 0, 0, Math.max(0, remainingTicks));
        }

        /**
         * Only the cooldown factory sets this above 0.
         */
        public boolean cooldownActive() {
            return cooldownRemainingTicks > 0;
        }
    }

    /**
     * Stored per wolf and persisted; record equality decides whether putTrackedWolf treats an
     * update as a change.
     */
    record TrackedBattleWolf(
            UUID wolfId,
            UUID ownerId,
            class_5321<class_1937> dimension,
            double x,
            double y,
            double z,
            int chunkX,
            int chunkZ,
            String collarColor,
            boolean starterWolf,
            long lastSeenGameTime
    ) {
        /**
         * Other dimensions return Double.MAX_VALUE so they sort last. The squared distance keeps
         * the same ordering without a square root.
         */
        private double squaredDistanceTo(class_5321<class_1937> ownerDimension, double ownerX, double ownerY, double ownerZ) {
            if (!dimension.equals(ownerDimension)) {
                return Double.MAX_VALUE;
            }

            double dx = x - ownerX;
            double dy = y - ownerY;
            double dz = z - ownerZ;
            return (dx * dx) + (dy * dy) + (dz * dz);
        }
    }

    /**
     * Queued summon for an unloaded wolf, holding the chunk ticket to release and the tick after
     * which it is dropped.
     */
    private record PendingBattleSummon(
            UUID ownerId,
            UUID wolfId,
            class_5321<class_1937> dimension,
            UUID chunkTicketId,
            long expiresAtTick,
            int packIndex
    ) {
    }

    /**
     * Parsed from the combat config string on every use.
     */
    private enum BattleSummonDesignationMode {
        WHITE_COLLAR,
        STARTER_WOLVES_ONLY,
        ALL_WOLVES
    }

    private enum BattleSummonTrigger {
        MANUAL_ORDER,
        AUTO_LOW_HEALTH
    }
}
