/*
 * Applies configurable combat rules to wolves, both from a per-tick hook and from attack, damage
 * and target-setting hooks that return cancel or filter decisions. tickWolf sends wolves for which
 * method_6181 is true through applyTamedCombatRules, which handles health thresholds, glow, leash
 * distance, periodic retargeting and an auto-engage scan. All other wolves go through
 * applyWildCombatRules, which only drops anger aimed at players. Target choice gathers living
 * entities in a box around the wolf, drops those rejected by isDisallowedTarget or method_6178,
 * and scores the rest by the configured priority mode. The class holds no mutable state:
 * everything comes from entity fields, WolfRulesServices config, or WolfCombatTargetRules.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1493;
import net.minecraft.class_1548;
import net.minecraft.class_1641;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.class_6025;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class WolfCombatBehaviorHandler {
    /**
     * Floor for the scan box inflation; autoTargetRadius never returns less than this.
     */
    private static final double DEFAULT_AUTO_TARGET_RADIUS = 16.0;
    private static final double LOW_HEALTH_OWNER_SEEK_SPEED = 1.2;
    /**
     * Both intervals are 20 and are tested as field_6012 modulo 20, so retargeting and scanning
     * fall on the same ticks for a given wolf.
     */
    private static final int AUTO_TARGET_SCAN_INTERVAL_TICKS = 20;
    private static final int TARGET_PRIORITY_REEVALUATE_INTERVAL_TICKS = 20;
    /**
     * Windows in ticks. A combat timestamp counts as recent when the owner's or wolf's field_6012
     * minus the stamp is at most this.
     */
    private static final int CREEPER_RETALIATION_WINDOW_TICKS = 200;
    private static final int OWNER_COMBAT_CONTEXT_WINDOW_TICKS = 200;
    private static final int PACK_COMBAT_CONTEXT_WINDOW_TICKS = 200;
    /**
     * Stickiness and the retarget margin combine, so a challenger must beat the current target's
     * raw score by more than 3. For example, with the current target at raw -10 (scored -8), a
     * challenger must score above -7.
     */
    private static final double CURRENT_TARGET_STICKINESS_BONUS = 2.0;
    private static final double RETARGET_MIN_SCORE_IMPROVEMENT = 1.0;
    /**
     * Subtracted once for each same-owner ally already targeting the candidate, when diverse
     * distribution is on.
     */
    private static final double DIVERSE_TARGET_PENALTY_PER_WOLF = 6.0;
    /**
     * These bonuses are far larger than the negative distance terms at normal scan radii, so in
     * OWNER_ATTACKER_FIRST a recently involved mob outranks any unmarked candidate.
     */
    private static final double OWNER_ATTACKER_PRIORITY_BONUS = 500.0;
    private static final double OWNER_VICTIM_PRIORITY_BONUS = 350.0;
    private static final double OWNER_DISTANCE_PRIORITY_WEIGHT = 3.0;
    /**
     * Ceiling for every health-percent setting. It is also the value reported when max health is
     * not positive.
     */
    private static final double MAX_COMBAT_HEALTH_PERCENT = 100.0;
    /**
     * Upper clamp for combatLeashMaxDistance. A configured 1000 becomes 512.
     */
    private static final double MAX_COMBAT_LEASH_MAX_DISTANCE = 512.0;

    private WolfCombatBehaviorHandler() {
    }

    /**
     * Returns at once when the world's field_9236 is set. The tamed branch returns, so glow
     * clearing and wild anger rules run only for wolves where method_6181 is false.
     */
    public static void tickWolf(class_1493 wolf) {
        if (wolf.method_37908().field_9236) {
            return;
        }

        if (wolf.method_6181()) {
            applyTamedCombatRules(wolf);
            return;
        }

        clearLowHealthGlow(wolf);
        applyWildCombatRules(wolf);
    }

    /**
     * Returns true to cancel the attack. The creeper attack is recorded first, before any wolf
     * check, so it happens for every attacker. Tamed wolves are stopped against blacklisted
     * entities of any type. The player checks apply only when the attacked entity is a class_1657.
     */
    public static boolean shouldCancelAttack(class_1309 attackedEntity, class_1297 sourceEntity) {
        recordOwnerCreeperAttack(attackedEntity, sourceEntity);

        if (sourceEntity instanceof class_1493 wolf) {
            if (wolf.method_6181() && isProtectedEntityBlacklisted(attackedEntity)) {
                clearWolfTarget(wolf);
                return true;
            }
            if (!(attackedEntity instanceof class_1657)) {
                return false;
            }

            if (wolf.method_6181() && WolfRulesServices.config().getBoolean("combat", "wolvesNeverAttackPlayers")) {
                clearWolfTarget(wolf);
                return true;
            }

            // The wild case re-runs applyWildCombatRules so the wolf's player anger is also
            // dropped, not only this hit.
            if (!wolf.method_6181() && WolfRulesServices.config().getBoolean("combat", "wildWolvesNeverAngryAtPlayers")) {
                applyWildCombatRules(wolf);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true when a tamed wolf with friendly-fire avoidance enabled is hurt by its player
     * owner, or by something whose class_6025 owner UUID is that player's. The source entity is
     * checked first, then the direct entity. The wolf's target and anger are also cleared, so it
     * does not hit back.
     */
    public static boolean shouldCancelFriendlyFire(class_1493 wolf, class_1297 sourceEntity, class_1297 directEntity) {
        if (wolf.method_37908().field_9236) {
            return false;
        }

        if (!wolf.method_6181() || !WolfRulesServices.config().getBoolean("combat", "friendlyFireAvoidanceEnabled")) {
            return false;
        }

        class_1309 owner = wolf.method_35057();
        if (!(owner instanceof class_1657 ownerPlayer)) {
            return false;
        }

        if (!isOwnerCausedDamage(sourceEntity, directEntity, ownerPlayer)) {
            return false;
        }

        clearWolfTarget(wolf);
        return true;
    }

    /**
     * Filters a target about to be set. A null target passes through as null, and the result is
     * also null when method_24345 is true or the target is disallowed.
     */
    public static class_1309 sanitizeIncomingTarget(class_1493 wolf, class_1309 newTarget) {
        if (newTarget == null) {
            return null;
        }

        if (wolf.method_24345() || isDisallowedTarget(wolf, newTarget)) {
            return null;
        }

        return newTarget;
    }

    /**
     * Runs only when creeperTargetOwnerRetaliationOnly is on and the attacked entity is a creeper
     * whose world's field_9236 is unset. Any class_1657 attacker is recorded; the player is not
     * compared with any wolf's owner here.
     */
    private static void recordOwnerCreeperAttack(class_1309 attackedEntity, class_1297 sourceEntity) {
        if (!WolfRulesServices.config().getBoolean("combat", "creeperTargetOwnerRetaliationOnly")) {
            return;
        }

        if (!(attackedEntity instanceof class_1548 creeper) || creeper.method_37908().field_9236) {
            return;
        }

        if (sourceEntity instanceof class_1657 ownerPlayer) {
            WolfCombatTargetRules.recordOwnerCreeperAttack(creeper, ownerPlayer, CREEPER_RETALIATION_WINDOW_TICKS);
        }

    }

    /**
     * The glow is updated first, so it stays current even when a later branch returns early.
     */
    private static void applyTamedCombatRules(class_1493 wolf) {
        double healthPercent = currentHealthPercent(wolf);
        applyLowHealthGlowIndicator(wolf, healthPercent);

        if (wolf.method_24345()) {
            clearWolfTarget(wolf);
            return;
        }

        boolean neverTargetZombieVillagers = WolfRulesServices.config().getBoolean("combat", "wolvesNeverTargetZombieVillagers");
        TargetPriorityMode priorityMode = targetPriorityMode();
        boolean diverseTargetDistributionEnabled = WolfRulesServices.config().getBoolean("combat", "diverseTargetDistributionEnabled");

        class_1309 existingTarget = wolf.method_5968();
        // Drops a target that has become disallowed since it was set, for example after a config
        // change.
        if (existingTarget != null && isDisallowedTarget(wolf, existingTarget)) {
            clearWolfTarget(wolf);
        }

        // These two clears do not return. A target picked later in the same tick is re-checked on
        // the next tick and cleared again while the condition holds.
        if (shouldDisengageAtLowHealth(healthPercent)) {
            clearWolfTarget(wolf);
        }
        if (isBeyondCombatLeash(wolf)) {
            clearWolfTarget(wolf);
        }
        // Seeking the owner takes precedence over both retargeting and auto-engage. The target is
        // cleared every tick until health rises above the threshold.
        if (shouldSeekOwnerAtLowHealth(healthPercent)) {
            clearWolfTarget(wolf);
            moveTowardOwnerIfPossible(wolf);
            return;
        }
        if (!canAutoTargetAtCurrentHealth(healthPercent)) {
            clearWolfTarget(wolf);
            return;
        }

        // Re-scoring is throttled to one tick in 20 per wolf, and only changes an existing living
        // target.
        if (wolf.field_6012 % TARGET_PRIORITY_REEVALUATE_INTERVAL_TICKS == 0) {
            reselectCurrentTargetIfNeeded(wolf, priorityMode, diverseTargetDistributionEnabled);
        }

        boolean autoEngageZombiesEnabled = WolfRulesServices.config().getBoolean("combat", "wolvesAutoEngageZombies");
        // Nothing can be auto-engaged when zombies are off and no entity types are configured, so
        // the scan is skipped.
        if (!autoEngageZombiesEnabled && !WolfRulesServices.config().hasAutoEngageEntityTypes()) {
            return;
        }

        if (wolf.method_24345() || wolf.method_5765()) {
            return;
        }

        // The scan runs only for wolves without a living target; an existing one is kept.
        if (wolf.method_5968() != null && wolf.method_5968().method_5805()) {
            return;
        }

        if (wolf.field_6012 % AUTO_TARGET_SCAN_INTERVAL_TICKS != 0) {
            return;
        }

        class_1309 bestTarget = findBestAutoEngageTarget(
            wolf,
            neverTargetZombieVillagers,
            priorityMode,
            diverseTargetDistributionEnabled,
            autoEngageZombiesEnabled
        );
        if (bestTarget != null) {
            wolf.method_5980(bestTarget);
        }
    }

    /**
     * Acts only when wildWolvesNeverAngryAtPlayers is on. A class_1657 target is cleared. The
     * persistent anger UUID is cleared only when isOnlinePlayerUuid finds it, so a UUID it does
     * not find is kept. Anger time and navigation are reset only if something was cleared.
     */
    private static void applyWildCombatRules(class_1493 wolf) {
        if (!WolfRulesServices.config().getBoolean("combat", "wildWolvesNeverAngryAtPlayers")) {
            return;
        }

        boolean angerCleared = false;

        if (wolf.method_5968() instanceof class_1657) {
            wolf.method_5980(null);
            angerCleared = true;
        }

        UUID persistentAngerTarget = wolf.method_29508();
        if (persistentAngerTarget != null && isOnlinePlayerUuid(wolf.method_37908().method_8503(), persistentAngerTarget)) {
            wolf.method_29513(null);
            angerCleared = true;
        }

        if (!angerCleared) {
            return;
        }

        wolf.method_29514(0);
        wolf.method_5942().method_6340();
    }

    /**
     * A threshold of 0 disables this check. Otherwise the test is inclusive: with a threshold of
     * 25, a wolf at 5 of 20 health (25%) disengages.
     */
    private static boolean shouldDisengageAtLowHealth(double healthPercent) {
        double threshold = clampedHealthPercent("lowHealthDisengagePercent");
        if (threshold <= 0.0) {
            return false;
        }
        return healthPercent <= threshold;
    }

    private static boolean shouldSeekOwnerAtLowHealth(double healthPercent) {
        double threshold = clampedHealthPercent("seekOwnerWhenLowHealthPercent");
        if (threshold <= 0.0) {
            return false;
        }
        return healthPercent <= threshold;
    }

    /**
     * The comparison is strict, the opposite of the disengage checks. With a threshold of 25, a
     * wolf at exactly 25% cannot auto-target, and a threshold of 0 always allows it.
     */
    private static boolean canAutoTargetAtCurrentHealth(double healthPercent) {
        double threshold = clampedHealthPercent("autoTargetMinHealthPercent");
        if (threshold <= 0.0) {
            return true;
        }
        return healthPercent > threshold;
    }

    /**
     * Distance is measured from wolf to owner, not to the target, and only while the wolf has a
     * target. For example, with a leash of 20 the limit is 400 squared, so a wolf 21 blocks away
     * (441) is beyond it.
     */
    private static boolean isBeyondCombatLeash(class_1493 wolf) {
        double leashDistance = clampedLeashDistance();
        if (leashDistance <= 0.0) {
            return false;
        }

        class_1309 target = wolf.method_5968();
        if (target == null) {
            return false;
        }

        // A missing, dead or other-world owner counts as out of leash range.
        class_1309 owner = wolf.method_35057();
        if (owner == null || !owner.method_5805() || owner.method_37908() != wolf.method_37908()) {
            return true;
        }

        return wolf.method_5858(owner) > (leashDistance * leashDistance);
    }

    /**
     * Steers the wolf's navigation toward a living owner in the same world at speed 1.2. Nothing
     * happens when method_24345 or method_5765 is true.
     */
    private static void moveTowardOwnerIfPossible(class_1493 wolf) {
        if (wolf.method_24345() || wolf.method_5765()) {
            return;
        }

        class_1309 owner = wolf.method_35057();
        if (owner == null || !owner.method_5805() || owner.method_37908() != wolf.method_37908()) {
            return;
        }

        wolf.method_5942().method_6335(owner, LOW_HEALTH_OWNER_SEEK_SPEED);
    }

    /**
     * With VANILLA scoring and no diversity, re-scoring cannot pick anything but the nearest, so
     * it is skipped. Candidates here are limited to entities in the pack's fight. If the current
     * target is not among them, its score stays at -Double.MAX_VALUE, the margin rule is skipped,
     * and the best candidate replaces it outright.
     */
    private static void reselectCurrentTargetIfNeeded(
            class_1493 wolf,
            TargetPriorityMode priorityMode,
            boolean diverseTargetDistributionEnabled
    ) {
        if (priorityMode == TargetPriorityMode.VANILLA && !diverseTargetDistributionEnabled) {
            return;
        }
        if (wolf.method_5765()) {
            return;
        }

        class_1309 owner = wolf.method_35057();
        if (owner == null || !owner.method_5805() || owner.method_37908() != wolf.method_37908()) {
            return;
        }

        class_1309 currentTarget = wolf.method_5968();
        if (currentTarget == null || !currentTarget.method_5805()) {
            return;
        }

        List<class_1309> candidates = collectPriorityCandidates(wolf, owner, false, false, true);
        if (candidates.isEmpty()) {
            return;
        }

        class_1309 selectedTarget = selectBestPriorityTarget(
                wolf,
                owner,
                candidates,
                currentTarget,
                priorityMode,
                diverseTargetDistributionEnabled
        );
        if (selectedTarget != null && selectedTarget != currentTarget) {
            wolf.method_5980(selectedTarget);
        }
    }

    /**
     * Gathers auto-engage candidates without any pack-combat filter. The owner itself is excluded.
     * Passing null as the current target means no stickiness bonus and no retarget margin apply.
     */
    private static class_1309 findBestAutoEngageTarget(class_1493 wolf, boolean excludeZombieVillagers, TargetPriorityMode priorityMode, boolean diverseTargetDistributionEnabled, boolean autoEngageZombiesEnabled) {
        class_1309 owner = wolf.method_35057();
        if (owner == null || !owner.method_5805() || owner.method_37908() != wolf.method_37908()) {
            return null;
        }

        double targetRadius = autoTargetRadius(wolf);
        class_238 scanBounds = wolf.method_5829().method_1014(targetRadius);

        List<class_1309> candidates = new ArrayList<>();
        for (class_1309 candidate : wolf.method_37908().method_8390(class_1309.class, scanBounds, entity -> entity.method_5805() && entity != wolf && entity != owner)) {
            if (!isAutoEngageCandidateType(candidate, autoEngageZombiesEnabled, excludeZombieVillagers)) {
                continue;
            }
            if (isDisallowedTarget(wolf, candidate)) {
                continue;
            }

            if (!wolf.method_6178(candidate, owner)) {
                continue;
            }

            candidates.add(candidate);
        }

        if (candidates.isEmpty()) {
            return null;
        }

        return selectBestPriorityTarget(
                wolf,
                owner,
                candidates,
                null,
                priorityMode,
                diverseTargetDistributionEnabled
        );
    }

    /**
     * The zombie-villager exclusion is tested before zombie acceptance, so it wins when both flags
     * apply. Other entities qualify only when their registry id string is in the configured
     * auto-engage list.
     */
    private static boolean isAutoEngageCandidateType(class_1309 candidate, boolean autoEngageZombiesEnabled, boolean excludeZombieVillagers) {
        if (excludeZombieVillagers && candidate instanceof class_1641) {
            return false;
        }

        if (autoEngageZombiesEnabled && candidate instanceof class_1642) {
            return true;
        }

        class_2960 entityTypeId = class_7923.field_41177.method_10221(candidate.method_5864());
        return entityTypeId != null && WolfRulesServices.config().isAutoEngageEntityType(entityTypeId.toString());
    }

    /**
     * The only caller shown passes false, false, true, so this method always requires pack
     * context. The context is built once, before the loop, and reused for every candidate.
     */
    private static List<class_1309> collectPriorityCandidates(
            class_1493 wolf,
            class_1309 owner,
            boolean zombiesOnly,
            boolean excludeZombieVillagers,
            boolean requirePackCombatContext
    ) {
        double targetRadius = autoTargetRadius(wolf);
        class_238 scanBounds = wolf.method_5829().method_1014(targetRadius);

        List<class_1309> candidates = new ArrayList<>();
        PackCombatContext packContext = requirePackCombatContext ? buildPackCombatContext(wolf, owner, scanBounds) : null;
        for (class_1309 candidate : wolf.method_37908().method_8390(class_1309.class, scanBounds, entity -> entity.method_5805() && entity != wolf && entity != owner)) {
            if (requirePackCombatContext && !isPackCombatCandidate(candidate, owner, packContext)) {
                continue;
            }
            if (zombiesOnly && !(candidate instanceof class_1642)) {
                continue;
            }
            if (excludeZombieVillagers && candidate instanceof class_1641) {
                continue;
            }
            if (isDisallowedTarget(wolf, candidate)) {
                continue;
            }
            if (!wolf.method_6178(candidate, owner)) {
                continue;
            }
            candidates.add(candidate);
        }
        return candidates;
    }

    /**
     * packWolfIds starts with this wolf. Allies are living wolves within the same box whose
     * method_6181 is true and whose owner UUID matches. When the owner UUID is null, only the
     * owner's and this wolf's own combat entries are recorded.
     */
    private static PackCombatContext buildPackCombatContext(class_1493 wolf, class_1309 owner, class_238 scanBounds) {
        Set<UUID> packWolfIds = new HashSet<>();
        Set<UUID> directCandidateIds = new HashSet<>();
        packWolfIds.add(wolf.method_5667());
        addOwnerCombatContext(owner, directCandidateIds);
        addWolfCombatContext(wolf, directCandidateIds);

        UUID ownerId = wolf.method_6139();
        if (ownerId == null) {
            return new PackCombatContext(packWolfIds, directCandidateIds);
        }

        for (class_1493 ally : wolf.method_37908().method_8390(class_1493.class, scanBounds, candidate -> candidate != wolf
                && candidate.method_5805()
                && candidate.method_6181()
                && ownerId.equals(candidate.method_6139()))) {
            packWolfIds.add(ally.method_5667());
            addWolfCombatContext(ally, directCandidateIds);

            class_1309 allyTarget = ally.method_5968();
            if (allyTarget != null && allyTarget.method_5805()) {
                directCandidateIds.add(allyTarget.method_5667());
            }
        }

        return new PackCombatContext(packWolfIds, directCandidateIds);
    }

    /**
     * Adds the mob the owner last hurt and the mob that last hurt the owner, each only if alive
     * and stamped within the owner window.
     */
    private static void addOwnerCombatContext(class_1309 owner, Set<UUID> directCandidateIds) {
        class_1309 ownerLastHurtMob = owner.method_6052();
        if (ownerLastHurtMob != null && ownerLastHurtMob.method_5805() && isRecentOwnerCombatStamp(owner, owner.method_6083())) {
            directCandidateIds.add(ownerLastHurtMob.method_5667());
        }

        class_1309 ownerLastHurtByMob = owner.method_6065();
        if (ownerLastHurtByMob != null && ownerLastHurtByMob.method_5805() && isRecentOwnerCombatStamp(owner, owner.method_6117())) {
            directCandidateIds.add(ownerLastHurtByMob.method_5667());
        }
    }

    /**
     * Adds the wolf's recent attacker and recent victim, each checked against the wolf's own
     * field_6012, plus its current living target.
     */
    private static void addWolfCombatContext(class_1493 wolf, Set<UUID> directCandidateIds) {
        class_1309 wolfLastHurtByMob = wolf.method_6065();
        if (wolfLastHurtByMob != null && wolfLastHurtByMob.method_5805() && isRecentPackCombatStamp(wolf, wolf.method_6117())) {
            directCandidateIds.add(wolfLastHurtByMob.method_5667());
        }

        class_1309 wolfLastHurtMob = wolf.method_6052();
        if (wolfLastHurtMob != null && wolfLastHurtMob.method_5805() && isRecentPackCombatStamp(wolf, wolf.method_6083())) {
            directCandidateIds.add(wolfLastHurtMob.method_5667());
        }

        class_1309 wolfTarget = wolf.method_5968();
        if (wolfTarget != null && wolfTarget.method_5805()) {
            directCandidateIds.add(wolfTarget.method_5667());
        }
    }

    /**
     * A null context accepts everything. Otherwise a candidate qualifies by direct membership.
     */
    private static boolean isPackCombatCandidate(class_1309 candidate, class_1309 owner, PackCombatContext context) {
        if (context == null) {
            return true;
        }

        if (context.directCandidateIds().contains(candidate.method_5667())) {
            return true;
        }

        // Mobs that are targeting the owner or a pack wolf also count as pack combat.
        if (candidate instanceof class_1308 mobCandidate) {
            class_1309 candidateTarget = mobCandidate.method_5968();
            if (candidateTarget == null) {
                return false;
            }
            if (candidateTarget.method_5667().equals(owner.method_5667())) {
                return true;
            }
            return context.packWolfIds().contains(candidateTarget.method_5667());
        }

        return false;
    }

    /**
     * Ties keep the earlier candidate because the comparison is strict, so the result then depends
     * on the order method_8390 returns.
     */
    private static class_1309 selectBestPriorityTarget(
            class_1493 wolf,
            class_1309 owner,
            List<class_1309> candidates,
            class_1309 currentTarget,
            TargetPriorityMode priorityMode,
            boolean diverseTargetDistributionEnabled
    ) {
        if (candidates.isEmpty()) {
            return null;
        }

        // Ally focus counts are computed once per selection, not once per candidate.
        Map<UUID, Integer> nearbyFocusCounts = diverseTargetDistributionEnabled
                ? nearbyAllyTargetFocusCounts(wolf)
                : Map.of();

        double bestScore = -Double.MAX_VALUE;
        double currentScore = -Double.MAX_VALUE;
        class_1309 bestTarget = null;
        int candidateCount = candidates.size();

        for (class_1309 candidate : candidates) {
            double candidateScore = scorePriorityCandidate(
                    wolf,
                    owner,
                    candidate,
                    currentTarget,
                    priorityMode,
                    diverseTargetDistributionEnabled,
                    nearbyFocusCounts,
                    candidateCount
            );
            if (candidate == currentTarget) {
                currentScore = candidateScore;
            }
            if (candidateScore > bestScore) {
                bestScore = candidateScore;
                bestTarget = candidate;
            }
        }

        if (bestTarget == null) {
            return null;
        }

        // Only switch away from the current target when the improvement is large enough.
        if (currentTarget != null && bestTarget != currentTarget && currentScore > -Double.MAX_VALUE) {
            if (bestScore <= (currentScore + RETARGET_MIN_SCORE_IMPROVEMENT)) {
                return currentTarget;
            }
        }

        return bestTarget;
    }

    /**
     * Scores are negated distances plus mode bonuses, so higher is better. In
     * CLOSEST_TO_OWNER_FIRST, a candidate 4 blocks from the owner and 6 from the wolf scores -12 -
     * 6 = -18. In LOWEST_HEALTH_FIRST, one at 5 of 20 health 3 blocks away scores 75 - 3 = 72.
     */
    private static double scorePriorityCandidate(
            class_1493 wolf,
            class_1309 owner,
            class_1309 candidate,
            class_1309 currentTarget,
            TargetPriorityMode priorityMode,
            boolean diverseTargetDistributionEnabled,
            Map<UUID, Integer> nearbyFocusCounts,
            int candidateCount
    ) {
        double distanceSqr = wolf.method_5858(candidate);
        double distanceScore = -Math.sqrt(distanceSqr);
        double ownerDistanceSqr = owner.method_5858(candidate);
        double ownerDistanceScore = -Math.sqrt(ownerDistanceSqr);

        double score = switch (priorityMode) {
            case VANILLA -> distanceScore;
            case OWNER_ATTACKER_FIRST -> ownerAttackerPriorityScore(owner, candidate) + (distanceScore * 0.5);
            case CLOSEST_TO_WOLF_FIRST -> distanceScore * OWNER_DISTANCE_PRIORITY_WEIGHT;
            case CLOSEST_TO_OWNER_FIRST -> (ownerDistanceScore * OWNER_DISTANCE_PRIORITY_WEIGHT) + distanceScore;
            case LOWEST_HEALTH_FIRST -> lowestHealthPriorityScore(candidate) + distanceScore;
        };

        if (currentTarget != null && candidate == currentTarget) {
            score += CURRENT_TARGET_STICKINESS_BONUS;
        }

        // With one candidate there is nothing to spread to, so no penalty is applied. Two allies
        // already on a candidate subtract 12.
        if (diverseTargetDistributionEnabled && candidateCount > 1) {
            int focusedByAllies = nearbyFocusCounts.getOrDefault(candidate.method_5667(), 0);
            score -= focusedByAllies * DIVERSE_TARGET_PENALTY_PER_WOLF;
        }

        return score;
    }

    /**
     * A max-health floor of 1 prevents division by zero, and the clamp treats health above max as
     * full. For example, 5 of 20 gives 0.25, which scores 75.
     */
    private static double lowestHealthPriorityScore(class_1309 candidate) {
        double maxHealth = Math.max(1.0, candidate.method_6063());
        double clampedPercent = class_3532.method_15350(candidate.method_6032() / maxHealth, 0.0, 1.0);
        return (1.0 - clampedPercent) * 100.0;
    }

    /**
     * Matches by UUID. A mob that both hurt the owner and was hurt by it within the window gets
     * 850.
     */
    private static double ownerAttackerPriorityScore(class_1309 owner, class_1309 candidate) {
        double score = 0.0;

        class_1309 lastHurtByMob = owner.method_6065();
        if (lastHurtByMob != null
                && lastHurtByMob.method_5667().equals(candidate.method_5667())
            && isRecentOwnerCombatStamp(owner, owner.method_6117())) {
            score += OWNER_ATTACKER_PRIORITY_BONUS;
        }

        class_1309 ownerLastHurtMob = owner.method_6052();
        if (ownerLastHurtMob != null
                && ownerLastHurtMob.method_5667().equals(candidate.method_5667())
            && isRecentOwnerCombatStamp(owner, owner.method_6083())) {
            score += OWNER_VICTIM_PRIORITY_BONUS;
        }

        return score;
    }

    /**
     * A stamp of 0 or less is treated as no combat. For example, an owner at 1000 with a stamp of
     * 850 has a gap of 150, which is within 200 and so counts as recent.
     */
    private static boolean isRecentOwnerCombatStamp(class_1309 owner, int combatTimestamp) {
        if (combatTimestamp <= 0) {
            return false;
        }

        return owner.field_6012 - combatTimestamp <= OWNER_COMBAT_CONTEXT_WINDOW_TICKS;
    }

    private static boolean isRecentPackCombatStamp(class_1493 wolf, int combatTimestamp) {
        if (combatTimestamp <= 0) {
            return false;
        }

        return wolf.field_6012 - combatTimestamp <= PACK_COMBAT_CONTEXT_WINDOW_TICKS;
    }

    /**
     * Counts how many same-owner allies in the scan box target each living entity, keyed by UUID.
     * This wolf and allies where method_24345 or method_5765 is true are not counted. A null owner
     * UUID yields an empty map.
     */
    private static Map<UUID, Integer> nearbyAllyTargetFocusCounts(class_1493 wolf) {
        UUID ownerId = wolf.method_6139();
        if (ownerId == null) {
            return Map.of();
        }

        double targetRadius = autoTargetRadius(wolf);
        class_238 scanBounds = wolf.method_5829().method_1014(targetRadius);
        Map<UUID, Integer> focusCounts = new HashMap<>();

        for (class_1493 ally : wolf.method_37908().method_8390(class_1493.class, scanBounds, candidate -> candidate != wolf
            && candidate.method_5805()
            && candidate.method_6181()
            && ownerId.equals(candidate.method_6139())
            && !candidate.method_24345()
            && !candidate.method_5765())) {
            class_1309 allyTarget = ally.method_5968();
            if (allyTarget == null || !allyTarget.method_5805()) {
                continue;
            }
            focusCounts.merge(allyTarget.method_5667(), 1, Integer::sum);
        }

        return focusCounts;
    }

    /**
     * Uses the wolf's class_5134 attribute value as the radius, but never below 16. A value of 32
     * gives 32, while 10, NaN or 0 give 16.
     */
    private static double autoTargetRadius(class_1493 wolf) {
        double followRange = wolf.method_45325(class_5134.field_23717);
        if (!Double.isFinite(followRange) || followRange <= 0.0) {
            return DEFAULT_AUTO_TARGET_RADIUS;
        }

        return Math.max(DEFAULT_AUTO_TARGET_RADIUS, followRange);
    }

    /**
     * Non-positive max health reports 100%, which trips only thresholds set to the full 100.
     */
    private static double currentHealthPercent(class_1493 wolf) {
        float maxHealth = wolf.method_6063();
        if (maxHealth <= 0.0f) {
            return MAX_COMBAT_HEALTH_PERCENT;
        }

        return (wolf.method_6032() / maxHealth) * 100.0;
    }

    /**
     * A threshold of 0 turns the glow off. A threshold of 100 glows only when health is below max;
     * with the inclusive test alone, a full-health wolf at 100% would also glow.
     */
    private static void applyLowHealthGlowIndicator(class_1493 wolf, double healthPercent) {
        double lowHealthGlowPercent = clampedHealthPercent("lowHealthGlowPercent");
        if (lowHealthGlowPercent <= 0.0) {
            clearLowHealthGlow(wolf);
            return;
        }

        boolean shouldGlow;
        if (lowHealthGlowPercent >= MAX_COMBAT_HEALTH_PERCENT) {
            shouldGlow = wolf.method_6032() < wolf.method_6063();
        } else {
            shouldGlow = healthPercent <= lowHealthGlowPercent;
        }

        if (!shouldGlow) {
            clearLowHealthGlow(wolf);
            return;
        }

        wolf.method_5834(true);
    }

    /**
     * This only ever sets glowing to false, and only when method_36361 is already true.
     */
    private static void clearLowHealthGlow(class_1493 wolf) {
        // Leave glowing alone when it comes from the glowing status effect.
        if (!wolf.method_36361() || wolf.method_6059(class_1294.field_5912)) {
            return;
        }

        wolf.method_5834(false);
    }

    /**
     * Reads from the "survival" config section. A non-positive value becomes 0, meaning disabled,
     * and anything above 100 becomes 100, so 150 acts as 100.
     */
    private static double clampedHealthPercent(String key) {
        double configuredValue = WolfRulesServices.config().getDouble("survival", key);
        if (configuredValue <= 0.0) {
            return 0.0;
        }
        return class_3532.method_15350(configuredValue, 0.0, MAX_COMBAT_HEALTH_PERCENT);
    }

    /**
     * A non-positive value becomes 0, which disables the leash in isBeyondCombatLeash.
     */
    private static double clampedLeashDistance() {
        double configuredValue = WolfRulesServices.config().getDouble("combat", "combatLeashMaxDistance");
        if (configuredValue <= 0.0) {
            return 0.0;
        }
        return class_3532.method_15350(configuredValue, 0.0, MAX_COMBAT_LEASH_MAX_DISTANCE);
    }

    /**
     * A null server counts as not found.
     */
    private static boolean isOnlinePlayerUuid(MinecraftServer server, UUID uuid) {
        return server != null && server.method_3760().method_14602(uuid) != null;
    }

    private static boolean isOwnerCausedDamage(class_1297 sourceEntity, class_1297 directEntity, class_1657 ownerPlayer) {
        if (isEntityOwnedByPlayerOrPlayerItself(sourceEntity, ownerPlayer)) {
            return true;
        }
        return isEntityOwnedByPlayerOrPlayerItself(directEntity, ownerPlayer);
    }

    /**
     * Matches the player by UUID, or matches a class_6025 whose owner UUID equals the player's. A
     * null entity, or an entity that matches neither way, returns false.
     */
    private static boolean isEntityOwnedByPlayerOrPlayerItself(class_1297 entity, class_1657 player) {
        if (entity == null) {
            return false;
        }

        if (entity.method_5667().equals(player.method_5667())) {
            return true;
        }

        if (entity instanceof class_6025 ownableEntity) {
            UUID ownerId = ownableEntity.method_6139();
            return ownerId != null && ownerId.equals(player.method_5667());
        }

        return false;
    }

    /**
     * Tamed wolves are checked in this order: blacklist, then creeper retaliation marks, then
     * players, then zombie villagers. Wild wolves reject only class_1657 targets, and only when
     * that config flag is on.
     */
    private static boolean isDisallowedTarget(class_1493 wolf, class_1309 target) {
        if (wolf.method_6181()) {
            if (isProtectedEntityBlacklisted(target)) {
                return true;
            }

            if (WolfRulesServices.config().getBoolean("combat", "creeperTargetOwnerRetaliationOnly")
                    && target instanceof class_1548 creeper
                    && !canRetaliateAgainstOwnerMarkedCreeper(wolf, wolf.method_35057(), creeper)) {
                return true;
            }

            if (WolfRulesServices.config().getBoolean("combat", "wolvesNeverAttackPlayers")
                    && target instanceof class_1657) {
                return true;
            }

            return WolfRulesServices.config().getBoolean("combat", "wolvesNeverTargetZombieVillagers")
                    && target instanceof class_1641;
        }

        return WolfRulesServices.config().getBoolean("combat", "wildWolvesNeverAngryAtPlayers")
                && target instanceof class_1657;
    }

    public static boolean isProtectedEntityBlacklisted(class_1309 target) {
        return WolfCombatTargetRules.isProtectedEntityBlacklisted(target);
    }

    /**
     * Matching ignores case. "nearest_first" is an alias for CLOSEST_TO_WOLF_FIRST, and any
     * unrecognized value falls back to VANILLA.
     */
    private static TargetPriorityMode targetPriorityMode() {
        String raw = WolfRulesServices.config().getString("combat", "targetPriorityMode");
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "owner_attacker_first" -> TargetPriorityMode.OWNER_ATTACKER_FIRST;
            case "closest_to_wolf_first", "nearest_first" -> TargetPriorityMode.CLOSEST_TO_WOLF_FIRST;
            case "closest_to_owner_first" -> TargetPriorityMode.CLOSEST_TO_OWNER_FIRST;
            case "lowest_health_first" -> TargetPriorityMode.LOWEST_HEALTH_FIRST;
            default -> TargetPriorityMode.VANILLA;
        };
    }

    /**
     * Clears the target, the persistent anger UUID and the anger time, and stops navigation, so
     * the wolf does not keep pursuing through anger alone.
     */
    private static void clearWolfTarget(class_1493 wolf) {
        if (wolf.method_5968() != null) {
            wolf.method_5980(null);
        }
        wolf.method_29513(null);
        wolf.method_29514(0);
        wolf.method_5942().method_6340();
    }

    /**
     * VANILLA scores by wolf distance only. The other modes add owner marks, weighted owner
     * distance or missing health to that distance term.
     */
    private enum TargetPriorityMode {
        VANILLA,
        OWNER_ATTACKER_FIRST,
        CLOSEST_TO_WOLF_FIRST,
        CLOSEST_TO_OWNER_FIRST,
        LOWEST_HEALTH_FIRST
    }

    /**
     * Delegates to WolfCombatTargetRules. It is public so other hooks can share the same creeper
     * check that isDisallowedTarget uses.
     */
    public static boolean canRetaliateAgainstOwnerMarkedCreeper(class_1493 wolf, class_1309 owner, class_1548 creeper) {
        return WolfCombatTargetRules.canRetaliateAgainstOwnerMarkedCreeper(wolf, owner, creeper);
    }

    /**
     * packWolfIds holds the UUIDs of this wolf and its same-owner allies. directCandidateIds holds
     * the UUIDs of mobs recently fighting the owner or the pack, or currently targeted by them.
     */
    private record PackCombatContext(Set<UUID> packWolfIds, Set<UUID> directCandidateIds) {
    }
}
