/*
 * Decides for each entity pair and each configured noPushMode whether the normal push between two
 * entities is suppressed, and offers a one-sided push in which only the wolf moves. A wolf counts
 * only when it is a class_1493 whose method_6181 is true, and players are class_1657 instances.
 * Both public decision methods re-read the mode from the collision config on every call and parse
 * it through NoPushMode. They log each outcome through a debug trace that is rate-limited per
 * distinct decision. The source string passed in decides whether a player/wolf pair is suppressed
 * or left alone.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;

import com.mojang.logging.LogUtils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1493;
import net.minecraft.class_1657;
import net.minecraft.class_3532;

import org.slf4j.Logger;

/**
 * Applies Wolf Rules "no push" collision filtering.
 */
public final class WolfCollisionHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * An identical trace key is logged at most once per 2000 ms. TRACE_TIMESTAMPS maps each key to
     * the time it was last logged and is shared by all callers through a concurrent map.
     */
    private static final long TRACE_INTERVAL_MILLIS = 2_000L;
    private static final Map<String, Long> TRACE_TIMESTAMPS = new ConcurrentHashMap<>();

    private WolfCollisionHandler() {
    }

    /**
     * Uses the source "unspecified", which isPushSource counts as a push source.
     */
    public static boolean shouldSuppressPush(class_1297 first, class_1297 second) {
        return shouldSuppressPush(first, second, "unspecified");
    }

    /**
     * Returns true for every player/managed-wolf pair in either argument order when the mode
     * includes player pairs. The wolf-only push is applied only when the player is passed first;
     * with the wolf first, the method returns true without moving anything. Any other pair, or a
     * mode such as wolf_to_wolf, returns false.
     */
    public static boolean tryApplyPlayerDominantPush(class_1297 first, class_1297 second, String source) {
        if (first == null || second == null || first == second) {
            return false;
        }

        boolean firstManagedWolf = isManagedWolf(first);
        boolean secondManagedWolf = isManagedWolf(second);
        boolean firstPlayer = first instanceof class_1657;
        boolean secondPlayer = second instanceof class_1657;
        boolean playerWolfPair = (firstManagedWolf && secondPlayer) || (secondManagedWolf && firstPlayer);
        if (!playerWolfPair) {
            return false;
        }
        String rawConfigValue = WolfRulesServices.config().getString("collision", "noPushMode");
        NoPushMode mode = NoPushMode.fromConfigValue(rawConfigValue);
        if (!mode.includesPlayerPair()) {
            return false;
        }

        if (firstPlayer && secondManagedWolf) {
            applyWolfOnlyPush(first, second);
        }

        traceDecision(source + "_player_dominant", rawConfigValue, mode, first, second, firstManagedWolf, secondManagedWolf, firstPlayer, secondPlayer, true);
        return true;
    }

    public static boolean shouldSuppressPush(class_1297 first, class_1297 second, String source) {
        if (first == null || second == null || first == second) {
            return false;
        }

        boolean firstManagedWolf = isManagedWolf(first);
        boolean secondManagedWolf = isManagedWolf(second);
        boolean firstPlayer = first instanceof class_1657;
        boolean secondPlayer = second instanceof class_1657;
        boolean playerWolfPair = (firstManagedWolf && secondPlayer) || (secondManagedWolf && firstPlayer);
        String rawConfigValue = WolfRulesServices.config().getString("collision", "noPushMode");
        NoPushMode mode = NoPushMode.fromConfigValue(rawConfigValue);

        // Example: with mode player_to_wolf_only and source "collision", a player/tamed-wolf pair
        // returns false here, although the switch below would have returned true.
        if (playerWolfPair && mode.includesPlayerPair() && !isPushSource(source)) {
            // Player/wolf pairs are only suppressed for push sources.
            traceDecision(source, rawConfigValue, mode, first, second, firstManagedWolf, secondManagedWolf, firstPlayer, secondPlayer, false);
            return false;
        }

        // Each mode covers a wider set of pairs than the last. For example, a managed wolf and an
        // untamed wolf are suppressed only under wolf_to_all_entities, because the untamed one
        // fails isManagedWolf and is not a player.
        boolean result = switch (mode) {
            case DISABLED -> false;
            case PLAYER_TO_WOLF_ONLY -> (firstManagedWolf && secondPlayer) || (secondManagedWolf && firstPlayer);
            case WOLF_TO_WOLF -> firstManagedWolf && secondManagedWolf;
            case WOLF_TO_WOLF_AND_PLAYER -> (firstManagedWolf && secondManagedWolf)
                    || (firstManagedWolf && secondPlayer)
                    || (secondManagedWolf && firstPlayer);
            case WOLF_TO_ALL_ENTITIES -> firstManagedWolf || secondManagedWolf;
        };

        traceDecision(source, rawConfigValue, mode, first, second, firstManagedWolf, secondManagedWolf, firstPlayer, secondPlayer, result);
        return result;
    }

    /**
     * Only these three exact, case-sensitive strings count as push sources. Any other source lets
     * player/wolf pairs through in shouldSuppressPush.
     */
    private static boolean isPushSource(String source) {
        return "entity_push".equals(source)
                || "living_entity_do_push".equals(source)
                || "unspecified".equals(source);
    }

    /**
     * Only the wolf receives velocity, so the player is never pushed back. Nothing happens when
     * player.method_5794(wolf) holds or when either entity has field_5960 set.
     */
    private static void applyWolfOnlyPush(class_1297 player, class_1297 wolf) {
        if (player.method_5794(wolf)) {
            return;
        }
        if (player.field_5960 || wolf.field_5960) {
            return;
        }

        double deltaX = wolf.method_23317() - player.method_23317();
        double deltaZ = wolf.method_23321() - player.method_23321();
        double maxAxis = class_3532.method_15391(deltaX, deltaZ);
        // Values below 0.01 are skipped, which also keeps distance at 0.1 or more, so the
        // divisions below never divide by zero.
        if (maxAxis < 0.01D) {
            return;
        }

        // Worked example: maxAxis 4 gives distance 2, so both offsets are halved, and dampened is
        // 0.5, so each offset is scaled by a further 0.025. For maxAxis under 1, dampened is
        // capped at 1 and the factor is 0.05.
        double distance = Math.sqrt(maxAxis);
        deltaX /= distance;
        deltaZ /= distance;
        double dampened = 1.0D / distance;
        if (dampened > 1.0D) {
            dampened = 1.0D;
        }
        deltaX *= dampened * 0.05D;
        deltaZ *= dampened * 0.05D;

        // The push is skipped while the wolf's method_5782 returns true.
        if (!wolf.method_5782()) {
            wolf.method_5762(deltaX, 0.0D, deltaZ);
        }
    }

    private static boolean isManagedWolf(class_1297 entity) {
        return entity instanceof class_1493 wolf && wolf.method_6181();
    }

    private static void traceDecision(String source,
                                      String rawConfigValue,
                                      NoPushMode mode,
                                      class_1297 first,
                                      class_1297 second,
                                      boolean firstManagedWolf,
                                      boolean secondManagedWolf,
                                      boolean firstPlayer,
                                      boolean secondPlayer,
                                      boolean result) {
        if (!LOGGER.isDebugEnabled()) {
            return;
        }
        // Pairs with neither a class_1493 of any kind nor a player are never traced, but untamed
        // wolves still pass this check.
        if (!(first instanceof class_1493) && !firstPlayer && !(second instanceof class_1493) && !secondPlayer) {
            return;
        }

        // The key holds entity types but not entity ids, so different wolves of the same type
        // share one trace per interval.
        String traceKey = source + "|" + rawConfigValue + "|" + mode.configValue + "|" + first.method_5864() + "|" + second.method_5864() + "|" + result;
        long now = System.currentTimeMillis();
        Long previous = TRACE_TIMESTAMPS.get(traceKey);
        if (previous != null && (now - previous) < TRACE_INTERVAL_MILLIS) {
            return;
        }
        TRACE_TIMESTAMPS.put(traceKey, now);

        LOGGER.debug(
                "Wolf Rules noPush [{}] rawMode='{}' parsedMode={} result={} first={}#{} managedWolf={} player={} second={}#{} managedWolf={} player={}",
                source,
                rawConfigValue,
                mode.configValue,
                result,
                first.method_5864(),
                first.method_5628(),
                firstManagedWolf,
                firstPlayer,
                second.method_5864(),
                second.method_5628(),
                secondManagedWolf,
                secondPlayer
        );
    }

    public enum NoPushMode {
        DISABLED("disabled"),
        PLAYER_TO_WOLF_ONLY("player_to_wolf_only"),
        WOLF_TO_WOLF("wolf_to_wolf"),
        WOLF_TO_WOLF_AND_PLAYER("wolf_to_wolf_and_player"),
        WOLF_TO_ALL_ENTITIES("wolf_to_all_entities");

        private final String configValue;

        NoPushMode(String configValue) {
            this.configValue = configValue;
        }

        public String configValue() {
            return this.configValue;
        }

        /**
         * True for the three modes whose rules in shouldSuppressPush cover a player and a managed
         * wolf. DISABLED and WOLF_TO_WOLF return false.
         */
        public boolean includesPlayerPair() {
            return this == PLAYER_TO_WOLF_ONLY
                    || this == WOLF_TO_WOLF_AND_PLAYER
                    || this == WOLF_TO_ALL_ENTITIES;
        }

        /**
         * Lower-cases with Locale.ROOT but does not trim, so "Wolf_To_Wolf" maps to WOLF_TO_WOLF
         * while " wolf_to_wolf" falls back to DISABLED. Null, blank and unknown values also fall
         * back to DISABLED.
         */
        public static NoPushMode fromConfigValue(String rawValue) {
            if (rawValue == null || rawValue.isBlank()) {
                return DISABLED;
            }
            String normalized = rawValue.toLowerCase(Locale.ROOT);
            for (NoPushMode mode : values()) {
                if (mode.configValue.equals(normalized)) {
                    return mode;
                }
            }
            return DISABLED;
        }
    }
}
