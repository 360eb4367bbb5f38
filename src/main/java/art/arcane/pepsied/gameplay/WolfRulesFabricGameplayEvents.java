/*
 * Registers Fabric server callbacks that route player connection, respawn, death, entity
 * interaction, entity load and unload, dimension change, tick and shutdown events to the wolf
 * handler classes. It also keeps, per level, an identity set of loaded class_1493 entities. Load
 * and world-change events add to that set, unload and world-change events remove from it, and each
 * end-of-world tick prunes it and runs the per-wolf handlers on what remains. Each call to
 * register adds another full set of listeners, so calling it twice would run every handler twice.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.config.WolfRulesFabricConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1493;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class WolfRulesFabricGameplayEvents {
    /**
     * The map is keyed by level instance identity, and each set also uses identity, so membership
     * is by object. A wolf replaced during a dimension change is therefore a separate entry.
     */
    private static final Map<class_3218, Set<class_1493>> LOADED_WOLVES_BY_LEVEL = new IdentityHashMap<>();

    private WolfRulesFabricGameplayEvents() {
    }

    public static void register() {
        ServerPlayConnectionEvents.JOIN.register(
                (handler, sender, server) -> {
                    class_3222 player = handler.field_14140;
                    WolfStarterGrantHandler.grantMissingStarterWolves(player);
                    WolfOwnerLifecycleHandler.onPlayerLoggedIn(player);
                    WolfBattleSummonHandler.onPlayerLoggedIn(player);
                });
        ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) -> {
                    WolfOwnerLifecycleHandler.onPlayerLoggedOut(handler.field_14140);
                    WolfBattleSummonHandler.onPlayerLoggedOut(handler.field_14140);
                });
        // The alive flag is ignored, so the granted starter count is carried over whether the
        // player died or was copied while alive.
        ServerPlayerEvents.COPY_FROM.register(
                (oldPlayer, newPlayer, alive) ->
                        WolfStarterWolfData.copyGrantedStarterWolfCount(oldPlayer, newPlayer));
        ServerPlayerEvents.AFTER_RESPAWN.register(
                (oldPlayer, newPlayer, alive) ->
                        WolfOwnerLifecycleHandler.onPlayerRespawn(newPlayer));
        // Wolf deaths go to the respawn handler and server player deaths to the owner lifecycle
        // handler; other entities are ignored.
        ServerLivingEntityEvents.AFTER_DEATH.register(
                (entity, damageSource) -> {
                    if (entity instanceof class_1493 wolf) {
                        WolfRespawnHandler.onWolfDeath(wolf);
                    } else if (entity instanceof class_3222 player) {
                        WolfOwnerLifecycleHandler.onOwnerDeath(player);
                    }
                });
        UseEntityCallback.EVENT.register(
                (player, world, hand, entity, hitResult) -> {
                    // Players that are not class_3222, and targets that are not wolves, get
                    // class_1269.field_5811 without any handler running. For a wolf, the bone
                    // interaction handler's result is returned as is, using the item in the hand
                    // that fired the event.
                    if (!(player instanceof class_3222 serverPlayer)) {
                        return class_1269.field_5811;
                    }

                    if (entity instanceof class_1493 wolf) {
                        return WolfTamingHandler.tryHandleBoneInteract(
                                serverPlayer, wolf, player.method_5998(hand), world);
                    }

                    return class_1269.field_5811;
                });
        ServerEntityEvents.ENTITY_LOAD.register(
                (entity, world) -> {
                    // Tracking comes first, so the wolf is ticked from the next world tick. Goals
                    // and managed stats are then set up before the lifecycle and summon handlers
                    // see it.
                    if (entity instanceof class_1493 wolf) {
                        trackLoadedWolf(world, wolf);
                        WolfCombatOverrideHandler.ensureCustomMeleeGoal(wolf);
                        WolfFollowBehaviorHandler.ensureCustomFollowGoal(wolf);
                        WolfStatOverrideApplier.applyManagedStatsOnJoin(wolf);
                        WolfOwnerLifecycleHandler.onWolfJoinLevel(wolf);
                        WolfBattleSummonHandler.onWolfLoaded(wolf);
                    }
                });
        ServerEntityEvents.ENTITY_UNLOAD.register(
                (entity, world) -> {
                    if (entity instanceof class_1493 wolf) {
                        untrackLoadedWolf(world, wolf);
                        WolfBattleSummonHandler.onWolfUnloaded(wolf);
                    }
                });
        ServerEntityWorldChangeEvents.AFTER_ENTITY_CHANGE_WORLD.register(
                (originalEntity, newEntity, origin, destination) -> {
                    // Both entities are handled because the new one may be a different object: the
                    // original leaves the origin set and the new one joins the destination set.
                    // Only the lifecycle and summon handlers run for the arrival, not the goal and
                    // stat setup done on ENTITY_LOAD.
                    if (originalEntity instanceof class_1493 originalWolf) {
                        untrackLoadedWolf(origin, originalWolf);
                        WolfBattleSummonHandler.onWolfUnloaded(originalWolf);
                    }

                    if (newEntity instanceof class_1493 wolf) {
                        trackLoadedWolf(destination, wolf);
                        WolfOwnerLifecycleHandler.onWolfJoinLevel(wolf);
                        WolfBattleSummonHandler.onWolfLoaded(wolf);
                    }
                });
        // The registry keys of both levels are passed, rather than the levels themselves.
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register(
                (player, origin, destination) ->
                        WolfOwnerLifecycleHandler.onPlayerChangedDimension(player, origin.method_27983(), destination.method_27983()));
        ServerTickEvents.END_WORLD_TICK.register(WolfRulesFabricGameplayEvents::tickWorld);
        // Config reload polling runs before the other server-tick handlers within the same tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            WolfRulesFabricConfig.pollExternalReload(server);
            WolfStarterGrantHandler.onServerTick(server);
            WolfChunkLoadingHandler.onServerTick(server);
            WolfOwnerLifecycleHandler.onServerTick(server);
            WolfBattleSummonHandler.onServerTick(server);
            WolfRespawnHandler.tickServer(server);
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Dropping the tracked sets releases the stopping server's level and entity references
            // before the handlers do their own cleanup.
            LOADED_WOLVES_BY_LEVEL.clear();
            WolfChunkLoadingHandler.onServerStopping(server);
            WolfBattleSummonHandler.onServerStopping(server);
            WolfRespawnHandler.onServerStopping();
        });
    }

    /**
     * Runs for each level at the end of its tick. A level with no tracked wolves costs one map
     * lookup.
     */
    private static void tickWorld(class_3218 level) {
        Set<class_1493> trackedWolves = LOADED_WOLVES_BY_LEVEL.get(level);
        if (trackedWolves == null || trackedWolves.isEmpty()) {
            return;
        }

        // Prunes entries that are null, report method_31481 true, or whose method_37908 is no
        // longer this level. A wolf that left without an unload event for this level is therefore
        // not ticked here.
        trackedWolves.removeIf(candidate -> candidate == null
                || candidate.method_31481()
                || candidate.method_37908() != level);
        if (trackedWolves.isEmpty()) {
            // An emptied set is removed so the map does not keep empty entries.
            LOADED_WOLVES_BY_LEVEL.remove(level);
            return;
        }

        // Iterating a copy keeps the loop valid if a handler loads, unloads or moves a wolf and so
        // changes the set. Wolves failing method_5805 stay tracked but are skipped this tick.
        for (class_1493 wolf : new ArrayList<>(trackedWolves)) {
            if (!wolf.method_5805()) {
                continue;
            }
            WolfCombatBehaviorHandler.tickWolf(wolf);
            WolfSurvivalHandler.tickWolf(wolf);
            WolfFeedingHandler.tickWolf(wolf);
            WolfPackCommandHandler.tickRecallWolf(wolf);
            WolfBattleSummonHandler.onLoadedWolfTick(wolf);
            WolfStatOverrideApplier.applyManagedStatsOnTick(wolf);
        }
    }

    private static void trackLoadedWolf(class_3218 level, class_1493 wolf) {
        // Creates an identity-based set the first time a level is seen. Adding a wolf that is
        // already present changes nothing.
        LOADED_WOLVES_BY_LEVEL.computeIfAbsent(level, ignored -> Collections.newSetFromMap(new IdentityHashMap<>()))
                .add(wolf);
    }

    private static void untrackLoadedWolf(class_3218 level, class_1493 wolf) {
        Set<class_1493> trackedWolves = LOADED_WOLVES_BY_LEVEL.get(level);
        // Levels that were never tracked, or that were already emptied, are left alone.
        if (trackedWolves == null) {
            return;
        }

        trackedWolves.remove(wolf);
        if (trackedWolves.isEmpty()) {
            LOADED_WOLVES_BY_LEVEL.remove(level);
        }
    }
}
