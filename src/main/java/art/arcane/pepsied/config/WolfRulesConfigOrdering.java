/*
 * Sorts config section names, and the keys within a section, into a fixed display order. Each
 * comparator looks up both names in a hard-coded list, ignoring case, and orders them by position.
 * Names missing from the list go after all listed ones and are sorted among themselves
 * alphabetically, ignoring case. Key order depends on the section, and a section with no list of
 * its own sorts all its keys alphabetically. Results are new mutable lists, and the input
 * collections are left as they are.
 */
package art.arcane.pepsied.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WolfRulesConfigOrdering {
    /**
     * A section's index in this list is its sort rank: taming is 0, core_stats is 1, and so on
     * through safety_caps at 9.
     */
    private static final List<String> SECTION_ORDER = List.of(
        "taming",
        "core_stats",
        "survival",
        "feeding",
        "follow",
        "pack_commands",
        "collision",
        "owner_presence",
        "combat",
        "safety_caps"
    );

    /**
     * Built once at class load and keyed by lowercase section name; each value gives the key ranks
     * for that section.
     */
    private static final Map<String, List<String>> KEY_ORDER_BY_SECTION = orderedKeysBySection();

    private WolfRulesConfigOrdering() {
    }

    /**
     * For example, [combat, Custom, taming] becomes [taming, combat, Custom]: ranks 0 and 8 come
     * first, then the unlisted Custom.
     */
    public static List<String> orderedSections(Collection<String> sections) {
        List<String> ordered = new ArrayList<>(sections);
        // List.sort is stable, so names that tie, such as Taming and taming, keep their input
        // order.
        ordered.sort(WolfRulesConfigOrdering::compareSections);
        return ordered;
    }

    public static List<String> orderedKeys(String section, Collection<String> keys) {
        List<String> ordered = new ArrayList<>(keys);
        // The section is fixed for the whole call, so every key is ranked against the same list.
        ordered.sort((left, right) -> compareKeys(section, left, right));
        return ordered;
    }

    public static int compareKeys(String section, String left, String right) {
        // Null for an unknown section, which makes both indexes Integer.MAX_VALUE and leaves only
        // the alphabetical fallback.
        List<String> orderedKeys = KEY_ORDER_BY_SECTION.get(normalize(section));
        int leftIndex = indexOfIgnoreCase(orderedKeys, left);
        int rightIndex = indexOfIgnoreCase(orderedKeys, right);
        // For example, in combat, autoEngageEntityList is at 9 and protectedEntityBlacklist at 11,
        // so autoEngageEntityList sorts first.
        if (leftIndex != rightIndex) {
            return Integer.compare(leftIndex, rightIndex);
        }
        // Reached when both names are the same listed key in different case, or both are unlisted.
        // For example, zeta and Alpha give Alpha first.
        return left.compareToIgnoreCase(right);
    }

    /**
     * Same scheme as compareKeys, but always ranked against SECTION_ORDER.
     */
    private static int compareSections(String left, String right) {
        int leftIndex = indexOfIgnoreCase(SECTION_ORDER, left);
        int rightIndex = indexOfIgnoreCase(SECTION_ORDER, right);
        if (leftIndex != rightIndex) {
            return Integer.compare(leftIndex, rightIndex);
        }
        return left.compareToIgnoreCase(right);
    }

    // Values not in the list get Integer.MAX_VALUE so they sort after all known ones.
    private static int indexOfIgnoreCase(List<String> orderedValues, String candidate) {
        // A null list means the section has no entry in KEY_ORDER_BY_SECTION.
        if (orderedValues == null) {
            return Integer.MAX_VALUE;
        }

        // Both sides are lowercased, so DefaultMaxHealth and defaultmaxhealth get the same rank.
        String normalizedCandidate = normalize(candidate);
        // A linear scan that returns the first match; the longest list, safety_caps, has 29
        // entries.
        for (int index = 0; index < orderedValues.size(); index++) {
            if (normalize(orderedValues.get(index)).equals(normalizedCandidate)) {
                return index;
            }
        }
        return Integer.MAX_VALUE;
    }

    private static String normalize(String value) {
        // Null becomes the empty string, which matches no listed name and so ranks last.
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }

    private static Map<String, List<String>> orderedKeysBySection() {
        // Map keys must be written in lowercase, because lookups lowercase only the queried
        // section and not these keys.
        Map<String, List<String>> order = new LinkedHashMap<>();
        order.put("taming", List.of(
            "singleBoneToTame",
            "maxTamedWolvesLimit",
            "starterWolfCount",
            "puppiesAutoSit"
        ));
        order.put("core_stats", List.of(
            "defaultMaxHealth",
            "defaultArmor",
            "defaultArmorToughness",
            "attackDamage",
            "attackRate",
            "attackRange",
            "wolfBaseSpeed",
            "wolfStepHeight"
        ));
        order.put("survival", List.of(
            "selfHealingEnabled",
            "selfHealingRate",
            "fireResistanceEnabled",
            "damageResistanceLevels",
            "allDamageInvulnerability",
            "fallDamageMultiplier",
            "wolfRespawnMode",
            "fallenWolfRespawnDelaySeconds",
            "seekOwnerWhenLowHealthPercent",
            "lowHealthDisengagePercent",
            "autoTargetMinHealthPercent",
            "lowHealthGlowPercent"
        ));
        order.put("feeding", List.of(
            "rottenFleshAutoEatEnabled",
            "rottenFleshHealAmount",
            "rottenFleshSearchRadius",
            "rottenFleshEatCooldown"
        ));
        order.put("follow", List.of(
            "followDistanceMin",
            "followDistanceMax",
            "teleportRange",
            "temporaryCatchUpSpeedBoost",
            "followThroughTeleports",
            "followThroughDimensions",
            "preventWolfPortalTravel",
            "chunkLoadingMode",
            "chunkLoadingIgnoreMode"
        ));
        order.put("pack_commands", List.of(
            "sitStandAllCommandEnabled",
            "recallCommandEnabled",
            "commandRadius",
            "blackCollarIgnoresMassCommands"
        ));
        order.put("collision", List.of("noPushMode"));
        order.put("owner_presence", List.of(
            "sitWolvesOnOwnerLogout",
            "restoreStandingWolvesOnOwnerLogin",
            "ownerLoginRestoreWindowSeconds",
            "ownerDeathBehavior"
        ));
        order.put("combat", List.of(
            "friendlyFireAvoidanceEnabled",
            "wolvesNeverAttackPlayers",
            "wildWolvesNeverAngryAtPlayers",
            "battleSummonOrderEnabled",
            "battleSummonMaxCount",
            "battleSummonDesignationMode",
            "autoBattleSummonHealthPercent",
            "targetPriorityMode",
            "diverseTargetDistributionEnabled",
            "autoEngageEntityList",
            "wolvesAutoEngageZombies",
            "protectedEntityBlacklist",
            "wolvesNeverTargetZombieVillagers",
            "creeperTargetOwnerRetaliationOnly",
            "combatLeashMaxDistance"
        ));
        // Reuses key names from other sections. Ranks are per section, so the same key can sit at
        // different positions in each.
        order.put("safety_caps", List.of(
            "maxTamedWolvesLimit",
            "starterWolfCount",
            "defaultMaxHealth",
            "defaultArmor",
            "defaultArmorToughness",
            "attackDamage",
            "attackRate",
            "attackRange",
            "wolfBaseSpeed",
            "wolfStepHeight",
            "selfHealingRate",
            "damageResistanceLevels",
            "fallDamageMultiplier",
            "fallenWolfRespawnDelaySeconds",
            "rottenFleshHealAmount",
            "rottenFleshSearchRadius",
            "rottenFleshEatCooldown",
            "followDistanceMin",
            "followDistanceMax",
            "teleportRange",
            "temporaryCatchUpSpeedBoost",
            "commandRadius",
            "battleSummonMaxCount",
            "ownerLoginRestoreWindowSeconds",
            "seekOwnerWhenLowHealthPercent",
            "lowHealthDisengagePercent",
            "autoTargetMinHealthPercent",
            "lowHealthGlowPercent",
            "combatLeashMaxDistance"
        ));
        return order;
    }
}
