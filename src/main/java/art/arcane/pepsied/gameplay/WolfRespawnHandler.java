/*
 * Queues tamed wolves that die for a delayed respawn beside their owner, governed by the
 * "survival" config section. onWolfDeath captures the wolf's saved data into a PendingWolfRespawn
 * held in a static list. tickServer counts each entry down once per call; at zero it rebuilds a
 * wolf from the snapshot, places it near the owner and adds it to the owner's level. The list
 * lives only in memory and onServerStopping empties it, so pending respawns do not survive a
 * restart.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1493;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

public final class WolfRespawnHandler {
    private static final int TICKS_PER_SECOND = 20;
    private static final long RETRY_DELAY_TICKS = TICKS_PER_SECOND;
    private static final int RESPAWN_SPAWN_RADIUS = 8;
    private static final int RESPAWN_MAX_SPAWN_ATTEMPTS = 30;
    private static final List<PendingWolfRespawn> PENDING_RESPAWNS = new ArrayList<>();

    public static void onWolfDeath(class_1493 wolf) {
        if (wolf.method_37908().field_9236) {
            return;
        }

        if (!wolf.method_6181()) {
            return;
        }

        WolfRespawnMode mode = wolfRespawnMode();
        if (mode == WolfRespawnMode.NO_RESPAWN) {
            return;
        }

        double delaySeconds = WolfRulesServices.config().getDouble(
                "survival",
                "fallenWolfRespawnDelaySeconds"
        );
        // A delay of zero or less disables respawning even when the mode allows it.
        if (delaySeconds <= 0.0) {
            return;
        }

        // In starter-only mode, other wolves are dropped here before any snapshot is taken.
        if (mode == WolfRespawnMode.ONLY_STARTER_WOLVES && !WolfStarterWolfData.isStarterWolf(wolf)) {
            return;
        }

        UUID ownerId = wolf.method_6139();
        if (ownerId == null) {
            return;
        }

        // Seconds are multiplied by 20 and passed through method_15384, with a floor of 1 tick.
        // Example: a delay of 0.01 s still waits at least 1 tick.
        long delayTicks = Math.max(1L, class_3532.method_15384(delaySeconds * TICKS_PER_SECOND));
        PENDING_RESPAWNS.add(new PendingWolfRespawn(ownerId, createRespawnSnapshot(wolf), delayTicks));
    }

    public static void tickServer(MinecraftServer server) {
        if (server == null || PENDING_RESPAWNS.isEmpty()) {
            return;
        }

        WolfRespawnMode mode = wolfRespawnMode();
        double delaySeconds = WolfRulesServices.config().getDouble(
                "survival",
                "fallenWolfRespawnDelaySeconds"
        );
        // Switching respawning off in config discards every pending entry rather than pausing
        // them.
        if (mode == WolfRespawnMode.NO_RESPAWN || delaySeconds <= 0.0) {
            PENDING_RESPAWNS.clear();
            return;
        }

        for (Iterator<PendingWolfRespawn> iterator = PENDING_RESPAWNS.iterator(); iterator.hasNext(); ) {
            PendingWolfRespawn pending = iterator.next();
            class_3222 owner = server.method_3760().method_14602(pending.ownerId);
            // While method_14602 finds no player for the owner UUID, the entry is skipped and its
            // countdown does not advance, so the wolf waits for its owner.
            if (owner == null) {
                continue;
            }

            pending.remainingTicks = Math.max(0L, pending.remainingTicks - 1L);
            if (pending.remainingTicks > 0L) {
                continue;
            }

            // On success the entry leaves the list. On failure it waits RETRY_DELAY_TICKS (20
            // ticks) and tries again, with no cap on attempts.
            if (respawnWolfNearOwner(owner, pending.wolfSnapshot.method_10553())) {
                iterator.remove();
                continue;
            }

            pending.remainingTicks = RETRY_DELAY_TICKS;
        }
    }

    public static void onServerStopping() {
        PENDING_RESPAWNS.clear();
    }

    // Drops per-life state so the respawned wolf starts fresh.
    private static class_2487 createRespawnSnapshot(class_1493 wolf) {
        // Keys not removed below are carried into the new wolf by method_5651. Health is dropped
        // here and set afterwards from method_6063.
        class_2487 snapshot = new class_2487();
        wolf.method_5647(snapshot);
        snapshot.method_10551("UUID");
        snapshot.method_10551("Pos");
        snapshot.method_10551("Motion");
        snapshot.method_10551("Rotation");
        snapshot.method_10551("FallDistance");
        snapshot.method_10551("PortalCooldown");
        snapshot.method_10551("DeathTime");
        snapshot.method_10551("HurtTime");
        snapshot.method_10551("Health");
        snapshot.method_10551("Fire");
        return snapshot;
    }

    private static boolean respawnWolfNearOwner(class_3222 owner, class_2487 snapshot) {
        class_3218 level = owner.method_51469();
        // Entity creation can return null. Returning false makes tickServer retry a second later.
        class_1493 respawnedWolf = class_1299.field_6055.method_5883(level);
        if (respawnedWolf == null) {
            return false;
        }

        respawnedWolf.method_5651(snapshot);
        // The snapshot is loaded first and then overridden. The owner is re-applied, and the same
        // standing and combat-reset calls used by the pack and retire handlers run afterwards, so
        // loaded values for those fields do not survive.
        respawnedWolf.method_6173(true, true);
        respawnedWolf.method_6174(owner.method_5667());
        respawnedWolf.method_24346(false);
        respawnedWolf.method_6179(false);
        respawnedWolf.method_5980(null);
        respawnedWolf.method_29513(null);
        respawnedWolf.method_29514(0);
        respawnedWolf.method_5942().method_6340();

        class_2338 spawnPos = findSafeRespawnPosition(level, owner.method_24515());
        // The wolf is centred in the chosen block by adding 0.5 to X and Z. The first rotation
        // value is copied from the owner's method_36454, and the second is 0.
        respawnedWolf.method_5808(
                spawnPos.method_10263() + 0.5,
                spawnPos.method_10264(),
                spawnPos.method_10260() + 0.5,
                owner.method_36454(),
                0.0f
        );
        respawnedWolf.method_30229();
        respawnedWolf.field_6017 = 0.0f;
        respawnedWolf.method_18800(0.0, 0.0, 0.0);
        // Overrides run before the method_6033(method_6063()) call, so that value is read after
        // WolfStatOverrideApplier has changed the wolf.
        WolfStatOverrideApplier.applyToManagedWolf(respawnedWolf);
        respawnedWolf.method_6033(respawnedWolf.method_6063());

        // The spawn result decides whether tickServer removes the pending entry.
        return level.method_8649(respawnedWolf);
    }

    /**
     * Tries up to 30 random spots within 8 blocks of the owner, at the owner's height, so an owner
     * in a cave keeps the wolf beside them. If none qualifies, the owner's own position is returned.
     */
    private static class_2338 findSafeRespawnPosition(class_3218 level, class_2338 center) {
        for (int attempt = 0; attempt < RESPAWN_MAX_SPAWN_ATTEMPTS; attempt++) {
            // (8*2)+1 gives 17 values; shifted by -8, this yields offsets from -8 to 8 on each
            // axis, while Y stays at the owner's height.
            int dx = level.field_9229.method_43048((RESPAWN_SPAWN_RADIUS * 2) + 1) - RESPAWN_SPAWN_RADIUS;
            int dz = level.field_9229.method_43048((RESPAWN_SPAWN_RADIUS * 2) + 1) - RESPAWN_SPAWN_RADIUS;
            class_2338 candidate = center.method_10069(dx, 0, dz);
            if (isSafeRespawnPosition(level, candidate)) {
                return candidate;
            }
        }

        if (isSafeRespawnPosition(level, center)) {
            return center;
        }
        return center;
    }

    private static boolean isSafeRespawnPosition(class_3218 level, class_2338 pos) {
        // Every check must pass. The first is method_22340 on the position itself.
        if (!level.method_22340(pos)) {
            return false;
        }

        // The block and the one above must both pass the method_8316 check, so the wolf's
        // two-block space is tested.
        if (!level.method_8316(pos).method_15769() || !level.method_8316(pos.method_10084()).method_15769()) {
            return false;
        }

        // Both blocks must also have empty collision shapes.
        if (!level.method_8320(pos).method_26220(level, pos).method_1110()) {
            return false;
        }
        if (!level.method_8320(pos.method_10084()).method_26220(level, pos.method_10084()).method_1110()) {
            return false;
        }

        // The block below is tested against class_2350.field_11036 to decide whether it can hold
        // the wolf.
        return level.method_8320(pos.method_10074()).method_26206(level, pos.method_10074(), class_2350.field_11036);
    }

    private static WolfRespawnMode wolfRespawnMode() {
        String raw = WolfRulesServices.config().getString("survival", "wolfRespawnMode");
        // Matching ignores case using Locale.ROOT. Any other value, including a misspelling,
        // disables respawning.
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "all_tamed_wolves" -> WolfRespawnMode.ALL_TAMED_WOLVES;
            case "only_starter_wolves" -> WolfRespawnMode.ONLY_STARTER_WOLVES;
            default -> WolfRespawnMode.NO_RESPAWN;
        };
    }

    private enum WolfRespawnMode {
        NO_RESPAWN,
        ONLY_STARTER_WOLVES,
        ALL_TAMED_WOLVES
    }

    private static final class PendingWolfRespawn {
        private final UUID ownerId;
        private final class_2487 wolfSnapshot;
        /**
         * The only mutable field. tickServer decrements it and resets it to 20 after a failed
         * spawn.
         */
        private long remainingTicks;

        private PendingWolfRespawn(UUID ownerId, class_2487 wolfSnapshot, long remainingTicks) {
            this.ownerId = ownerId;
            this.wolfSnapshot = wolfSnapshot;
            this.remainingTicks = remainingTicks;
        }
    }
}
