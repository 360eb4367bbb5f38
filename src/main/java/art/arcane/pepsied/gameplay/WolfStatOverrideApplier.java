/*
 * Forces config-driven stats onto wolves for which method_6181 is true, and remembers their
 * mobility values from before the first override so those can be restored. The defaultMaxHealth,
 * defaultArmor, defaultArmorToughness and attackDamage settings fall back to fixed vanilla-tamed
 * values when config is zero or below. wolfBaseSpeed and wolfStepHeight fall back to a baseline
 * stored once per wolf in the stat_baselines compound. The entry points differ in how health
 * follows a change of maximum: spawning may heal up to a raised maximum, join and tick never raise
 * health, and the bulk reapply can keep the health ratio.
 */
package art.arcane.pepsied.gameplay;

import art.arcane.pepsied.common.WolfRulesServices;

import java.util.List;
import java.util.function.DoubleSupplier;

import net.minecraft.class_1320;
import net.minecraft.class_1324;
import net.minecraft.class_1493;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

public final class WolfStatOverrideApplier {
    public static final String DEFAULT_MAX_HEALTH_PATH = "core_stats.defaultMaxHealth";
    /**
     * The search box spans ±30,000,000 on x and z and the world's full height range, so no
     * position is left out of the query.
     */
    private static final int WORLD_EDGE = 30_000_000;
    /**
     * The per-wolf tick reapply runs only when field_6012 is a multiple of 20.
     */
    private static final int REAPPLY_INTERVAL_TICKS = 20;
    /**
     * These vanilla values are used whenever the matching config value is zero or below.
     */
    private static final double VANILLA_TAMED_MAX_HEALTH = 20.0D;
    private static final double VANILLA_TAMED_ARMOR = 0.0D;
    private static final double VANILLA_TAMED_ARMOR_TOUGHNESS = 0.0D;
    private static final double VANILLA_TAMED_ATTACK_DAMAGE = 4.0D;
    /**
     * Compound inside the wolf's mod data that holds first-seen mobility values as doubles.
     */
    private static final String BASELINES_TAG = "stat_baselines";
    private static final String BASELINE_WOLF_BASE_SPEED_KEY = "wolf_base_speed";
    private static final String BASELINE_WOLF_STEP_HEIGHT_KEY = "wolf_step_height";

    /**
     * Passes allowIncreaseHeal as true. When the configured maximum is above the current one and
     * the wolf is within 0.01 of full health, it is topped up to the new maximum.
     */
    public static void applyToManagedWolf(class_1493 wolf) {
        // Ensure every tracked wolf always matches the current config snapshot.
        applyManagedCoreStats(wolf, true, false);
        applyManagedMobilityStats(wolf);
    }

    /**
     * Skips null wolves and wolves whose world has field_9236 set. Current health is never raised
     * by this path.
     */
    public static void applyManagedStatsOnJoin(class_1493 wolf) {
        if (wolf == null || wolf.method_37908().field_9236) {
            return;
        }

        applyManagedCoreStats(wolf, false, false);
        applyManagedMobilityStats(wolf);
    }

    public static void applyManagedStatsOnTick(class_1493 wolf) {
        if (wolf == null || wolf.method_37908().field_9236) {
            return;
        }

        // Throttles to one in twenty ticks of field_6012, so 40 applies and 41 returns.
        if (wolf.field_6012 % REAPPLY_INTERVAL_TICKS != 0) {
            return;
        }
        applyManagedCoreStats(wolf, false, false);
        applyManagedMobilityStats(wolf);
    }

    public static void reapplyToLoadedWolves(MinecraftServer server) {
        reapplyToLoadedWolves(server, false);
    }

    /**
     * With preserveHealthPercentOnMaxHealthChange, a wolf at 10 of 20 whose maximum becomes 40
     * ends at 20. Without it, the wolf stays at 10.
     */
    public static void reapplyToLoadedWolves(MinecraftServer server, boolean preserveHealthPercentOnMaxHealthChange) {
        // Reconcile already-loaded wolves with the current config.
        for (class_3218 world : server.method_3738()) {
            class_238 searchBox = new class_238(
                -WORLD_EDGE,
                world.method_31607(),
                -WORLD_EDGE,
                WORLD_EDGE,
                world.method_31600(),
                WORLD_EDGE
            );

            // Every wolf in the box is accepted here; wolves that fail method_6181 are skipped
            // inside the apply methods.
            List<class_1493> wolves = world.method_8390(class_1493.class, searchBox, wolf -> true);

            for (class_1493 wolf : wolves) {
                applyManagedCoreStats(wolf, false, preserveHealthPercentOnMaxHealthChange);
                applyManagedMobilityStats(wolf);
            }
        }
    }

    /**
     * Writes back the stored speed and step-height baselines, each only if it is stored as a
     * double. Wolves without baselines are left alone, and the baselines stay stored, so a later
     * apply reuses them.
     */
    public static void restoreMobilityBaselines(class_1493 wolf) {
        if (wolf == null) {
            return;
        }

        class_2487 modData = getModDataIfPresent(wolf);
        // 10 = compound tag type, 6 = double tag type
        if (modData == null || !modData.method_10573(BASELINES_TAG, 10)) {
            return;
        }

        class_2487 baselines = modData.method_10562(BASELINES_TAG);
        if (baselines.method_10573(BASELINE_WOLF_BASE_SPEED_KEY, 6)) {
            setAttributeBaseValue(wolf, class_5134.field_23719, baselines.method_10574(BASELINE_WOLF_BASE_SPEED_KEY));
        }

        if (baselines.method_10573(BASELINE_WOLF_STEP_HEIGHT_KEY, 6)) {
            setAttributeBaseValue(wolf, class_5134.field_47761, baselines.method_10574(BASELINE_WOLF_STEP_HEIGHT_KEY));
        }
    }

    /**
     * The two flags only affect max health; the other three attributes are plain base-value sets.
     */
    private static void applyManagedCoreStats(class_1493 wolf, boolean allowIncreaseHeal, boolean preserveHealthPercentOnMaxHealthChange) {
        if (!wolf.method_6181()) {
            return;
        }

        applyMaxHealthOverride(wolf, allowIncreaseHeal, preserveHealthPercentOnMaxHealthChange);
        setAttributeBaseValue(wolf, class_5134.field_23724, configuredOrVanilla("core_stats", "defaultArmor", VANILLA_TAMED_ARMOR));
        setAttributeBaseValue(wolf, class_5134.field_23725, configuredOrVanilla("core_stats", "defaultArmorToughness", VANILLA_TAMED_ARMOR_TOUGHNESS));
        setAttributeBaseValue(wolf, class_5134.field_23721, configuredOrVanilla("core_stats", "attackDamage", VANILLA_TAMED_ATTACK_DAMAGE));
    }

    private static void applyManagedMobilityStats(class_1493 wolf) {
        if (!wolf.method_6181()) {
            return;
        }

        // The first call stores the current base value (0.3 if the attribute is missing), and
        // later calls reuse it. Setting the config value back to zero therefore returns the wolf
        // to its own first value rather than keeping the last override.
        double baselineSpeed = getOrCreateBaselineDouble(
            wolf,
            BASELINE_WOLF_BASE_SPEED_KEY,
            () -> getAttributeBaseValueOrDefault(wolf, class_5134.field_23719, 0.3D)
        );
        // Step height falls back to wolf.method_49476() when the attribute is missing.
        double baselineStepHeight = getOrCreateBaselineDouble(
            wolf,
            BASELINE_WOLF_STEP_HEIGHT_KEY,
            () -> getAttributeBaseValueOrDefault(wolf, class_5134.field_47761, wolf.method_49476())
        );

        setAttributeBaseValue(wolf, class_5134.field_23719, configuredOrFallback("core_stats", "wolfBaseSpeed", baselineSpeed));
        setAttributeBaseValue(wolf, class_5134.field_47761, configuredOrFallback("core_stats", "wolfStepHeight", baselineStepHeight));
    }

    /**
     * Compares the max-health base value with config using a 0.0001 tolerance, so tiny float
     * differences do not count as a change.
     */
    private static void applyMaxHealthOverride(class_1493 wolf, boolean allowIncreaseHeal, boolean preserveHealthPercentOnMaxHealthChange) {
        class_1324 maxHealth = wolf.method_5996(class_5134.field_23716);
        if (maxHealth == null) {
            return;
        }

        float oldHealth = wolf.method_6032();
        double oldMaxHealth = maxHealth.method_6201();
        double configuredMaxHealth = configuredOrVanilla(
            "core_stats",
            "defaultMaxHealth",
            VANILLA_TAMED_MAX_HEALTH
        );
        boolean maxHealthChanged = Math.abs(configuredMaxHealth - oldMaxHealth) > 1.0e-4D;

        // When the maximum is unchanged, this only trims health above it, so 25 with a maximum of
        // 20 becomes 20.
        if (!maxHealthChanged) {
            if (oldHealth > configuredMaxHealth) {
                wolf.method_6033((float) configuredMaxHealth);
            }
            return;
        }

        double preservedHealth = oldHealth;
        // The ratio is clamped to 0..1 and skipped when the old maximum is about zero, which
        // avoids a division by zero. Example: 15 of 20 with a new maximum of 30 keeps 75% and
        // gives 22.5.
        if (preserveHealthPercentOnMaxHealthChange && oldMaxHealth > 1.0e-4D) {
            double healthPercent = class_3532.method_15350(oldHealth / oldMaxHealth, 0.0D, 1.0D);
            preservedHealth = healthPercent * configuredMaxHealth;
        }

        // Health is read again after this set and compared with the value from before it.
        maxHealth.method_6192(configuredMaxHealth);

        if (preserveHealthPercentOnMaxHealthChange) {
            wolf.method_6033((float) class_3532.method_15350(preservedHealth, 0.0D, configuredMaxHealth));
            return;
        }

        // Without preserving, health may not end above its earlier value unless allowIncreaseHeal
        // is true, with a 0.01 tolerance.
        float healthFloorDelta = 0.01F;
        float clampedHealth = wolf.method_6032();
        if (!allowIncreaseHeal && clampedHealth > oldHealth + healthFloorDelta) {
            wolf.method_6033(Math.min(oldHealth, (float) configuredMaxHealth));
            clampedHealth = wolf.method_6032();
        }

        // Example on spawn (allowIncreaseHeal): old maximum 20, health 20 and configured 30 gives
        // health 30, while a join or tick with the same numbers leaves 20. Lowering 30 to 20 with
        // health 30 trims health to 20.
        if (clampedHealth > configuredMaxHealth) {
            wolf.method_6033((float) configuredMaxHealth);
        } else if (allowIncreaseHeal
            && configuredMaxHealth > oldMaxHealth
            && clampedHealth >= oldMaxHealth - healthFloorDelta) {
            wolf.method_6033((float) configuredMaxHealth);
        }
    }

    /**
     * Zero or negative config counts as unset, so attackDamage 0 gives 4.0.
     */
    private static double configuredOrVanilla(String section, String key, double vanillaValue) {
        double configured = WolfRulesServices.config().getDouble(section, key);
        return configured > 0.0D ? configured : vanillaValue;
    }

    private static double configuredOrFallback(String section, String key, double fallbackValue) {
        double configured = WolfRulesServices.config().getDouble(section, key);
        return configured > 0.0D ? configured : fallbackValue;
    }

    private static double getAttributeBaseValueOrDefault(class_1493 wolf, class_6880<class_1320> attributeType, double fallbackValue) {
        class_1324 instance = wolf.method_5996(attributeType);
        return instance != null ? instance.method_6201() : fallbackValue;
    }

    /**
     * Creates the mod data and stat_baselines compound if they are absent. The supplier runs only
     * when no double is stored under the key, so the first captured value is kept while that data
     * exists.
     */
    private static double getOrCreateBaselineDouble(class_1493 wolf, String key, DoubleSupplier fallbackValueSupplier) {
        class_2487 modData = WolfRulesPersistentData.getOrCreateEntityModData(wolf);
        class_2487 baselines;
        if (modData.method_10573(BASELINES_TAG, 10)) {
            baselines = modData.method_10562(BASELINES_TAG);
        } else {
            baselines = new class_2487();
            modData.method_10566(BASELINES_TAG, baselines);
        }

        if (!baselines.method_10573(key, 6)) {
            baselines.method_10549(key, fallbackValueSupplier.getAsDouble());
        }

        return baselines.method_10574(key);
    }

    private static class_2487 getModDataIfPresent(class_1493 wolf) {
        return WolfRulesPersistentData.getEntityModDataIfPresent(wolf);
    }

    /**
     * Attributes the wolf lacks are skipped without error.
     */
    private static void setAttributeBaseValue(class_1493 wolf, class_6880<class_1320> attributeType, double value) {
        class_1324 instance = wolf.method_5996(attributeType);
        if (instance != null) {
            instance.method_6192(value);
        }
    }
}
