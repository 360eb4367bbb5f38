/*
 * Holds the mod's wolf settings as a registry of typed scalar and list settings, loads and saves
 * them as one sectioned JSON file, and serves a read-only runtime snapshot to gameplay code.
 * Registration in the static block fills SETTINGS_BY_PATH and LIST_SETTINGS_BY_PATH. The value
 * handles built for each setting read and write the shared SCALAR_VALUES and LIST_VALUES maps. The
 * getters read only runtimeSnapshot, so a value change is seen by them only after
 * rebuildRuntimeSnapshot runs, which bootstrap, applyMutation and pollExternalReload do in that
 * order before recording tracked values and the file timestamp. pollExternalReload compares the
 * file's modification time every 21st call and, on change, reloads, reapplies wolf stats and may
 * grant starter wolves.
 */
package art.arcane.pepsied.config;

import art.arcane.pepsied.gameplay.WolfStarterGrantHandler;
import art.arcane.pepsied.gameplay.WolfStatOverrideApplier;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

public final class WolfRulesFabricConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Pretty printing keeps the file readable for hand edits, and with HTML escaping off,
     * characters such as < or = in strings are written as-is.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    public static final String COMMON_FILE_NAME = "wolfrules-common.json";

    /**
     * Each CAP_ value is used twice: as the default of the matching safety_caps entry and as the
     * hardCap argument of the setting that entry names, for example taming.starterWolfCount gets
     * hardCap 32.
     */
    public static final int CAP_STARTER_WOLF_COUNT = 32;
    public static final int CAP_MAX_TAMED_WOLVES_LIMIT = 512;
    public static final double CAP_DEFAULT_MAX_HEALTH = 2048.0;
    public static final double CAP_DEFAULT_ARMOR = 30.0;
    public static final double CAP_DEFAULT_ARMOR_TOUGHNESS = 20.0;
    public static final double CAP_ATTACK_RANGE = 16.0;
    public static final int CAP_ATTACK_RATE = 200;
    public static final double CAP_ATTACK_DAMAGE = 100.0;
    public static final double CAP_SELF_HEALING_RATE = 1200.0;
    public static final double CAP_FALL_DAMAGE_MULTIPLIER = 4.0;
    public static final int CAP_DAMAGE_RESISTANCE_LEVELS = 5;
    public static final double CAP_WOLF_BASE_SPEED = 1.5;
    public static final double CAP_WOLF_STEP_HEIGHT = 5.0;
    public static final double CAP_ROTTEN_FLESH_HEAL_AMOUNT = 40.0;
    public static final double CAP_ROTTEN_FLESH_SEARCH_RADIUS = 64.0;
    public static final double CAP_ROTTEN_FLESH_EAT_COOLDOWN = 1200.0;
    public static final double CAP_FOLLOW_DISTANCE = 64.0;
    public static final double CAP_TELEPORT_RANGE = 128.0;
    public static final double CAP_TEMPORARY_CATCH_UP_SPEED_BOOST = 4.0;
    public static final double CAP_COMMAND_RADIUS = 128.0;
    public static final int CAP_BATTLE_SUMMON_MAX_COUNT = 64;
    public static final double CAP_COMBAT_HEALTH_PERCENT = 100.0;
    public static final double CAP_COMBAT_LEASH_MAX_DISTANCE = 512.0;
    public static final double CAP_OWNER_LOGIN_RESTORE_WINDOW_SECONDS = 600.0;
    public static final double CAP_FALLEN_WOLF_RESPAWN_DELAY_SECONDS = 86400.0;
    private static final String PROTECTED_ENTITY_BLACKLIST_SECTION = "combat";
    private static final String PROTECTED_ENTITY_BLACKLIST_KEY = "protectedEntityBlacklist";
    /**
     * Built the same way as pathOf, so it equals the path key under which the list setting is
     * registered and stored in LIST_VALUES.
     */
    private static final String PROTECTED_ENTITY_BLACKLIST_PATH = PROTECTED_ENTITY_BLACKLIST_SECTION + "." + PROTECTED_ENTITY_BLACKLIST_KEY;
    private static final String AUTO_ENGAGE_ENTITY_LIST_SECTION = "combat";
    private static final String AUTO_ENGAGE_ENTITY_LIST_KEY = "autoEngageEntityList";
    private static final String AUTO_ENGAGE_ENTITY_LIST_PATH = AUTO_ENGAGE_ENTITY_LIST_SECTION + "." + AUTO_ENGAGE_ENTITY_LIST_KEY;

    /**
     * Scalar settings keyed by "section.key" in registration order; the same key may appear in two
     * sections, such as taming.starterWolfCount and safety_caps.starterWolfCount, as separate
     * entries.
     */
    private static final Map<String, WolfRulesSetting<?>> SETTINGS_BY_PATH = new LinkedHashMap<>();
    private static final Map<String, WolfRulesListSetting> LIST_SETTINGS_BY_PATH = new LinkedHashMap<>();
    /**
     * Current scalar values by path, read and written through the handles from scalarValueHandle;
     * resetToDefaultsInMemory clears and refills it.
     */
    private static final Map<String, Object> SCALAR_VALUES = new LinkedHashMap<>();
    /**
     * Current list values by path; each stored list is an immutable copy made by List.copyOf.
     */
    private static final Map<String, List<String>> LIST_VALUES = new LinkedHashMap<>();

    /**
     * Immutable map the get* accessors read; it also holds the two entity lists under their paths,
     * so getString on those paths returns "" because the value is a List.
     */
    private static Map<String, Object> runtimeSnapshot = Collections.emptyMap();
    /**
     * Set copies of the two entity lists made at snapshot time, used for membership checks without
     * scanning the list.
     */
    private static Set<String> protectedEntityBlacklistNormalized = Set.of();
    private static Set<String> autoEngageEntityListNormalized = Set.of();
    /**
     * Set once by bootstrap; pollExternalReload does nothing until then.
     */
    private static boolean initialized = false;
    /**
     * Values captured after each snapshot rebuild so pollExternalReload can tell what an external
     * edit changed; MIN_VALUE and NaN mean nothing was captured yet.
     */
    private static int lastKnownStarterWolfCount = Integer.MIN_VALUE;
    private static double lastKnownDefaultMaxHealth = Double.NaN;
    /**
     * Millisecond modification time last seen for the config file, or Long.MIN_VALUE when the file
     * was missing or its time could not be read.
     */
    private static long lastKnownConfigFileWriteTime = Long.MIN_VALUE;
    /**
     * Counts down once per pollExternalReload call; at zero a file check happens and the counter
     * goes back to 20, so checks run on every 21st call.
     */
    private static int ticksUntilExternalReloadCheck = 20;

    static {
        // Must come after the map and state field initializers above, which run first in text
        // order; registration must precede the reset, which iterates the registered settings, and
        // the reset must precede the first snapshot.
        registerSettings();
        resetToDefaultsInMemory();
        rebuildRuntimeSnapshot("defaults");
    }

    private WolfRulesFabricConfig() {
    }

    /**
     * Runs once; the second call returns at once. loadFromDisk writes a default file if none
     * exists, so the timestamp read at the end is taken after any such write and the first poll
     * does not see it as an external change.
     */
    public static void bootstrap() {
        if (initialized) {
            return;
        }

        initialized = true;
        loadFromDisk();
        rebuildRuntimeSnapshot("load");
        captureTrackedConfigValues();
        lastKnownConfigFileWriteTime = readConfigFileWriteTime();
    }

    /**
     * Read-only view backed by the live map, listed in registration order.
     */
    public static Collection<WolfRulesSetting<?>> allSettings() {
        return Collections.unmodifiableCollection(SETTINGS_BY_PATH.values());
    }

    /**
     * Collects sections from both scalar and list settings, then applies the ordering from
     * WolfRulesConfigOrdering, which also sets the section order in the saved file.
     */
    public static Set<String> allSections() {
        Set<String> sections = new LinkedHashSet<>();
        for (WolfRulesSetting<?> setting : SETTINGS_BY_PATH.values()) {
            sections.add(setting.section());
        }
        for (WolfRulesListSetting setting : LIST_SETTINGS_BY_PATH.values()) {
            sections.add(setting.section());
        }

        return Collections.unmodifiableSet(new LinkedHashSet<>(WolfRulesConfigOrdering.orderedSections(sections)));
    }

    /**
     * Only scalar keys are gathered here; list setting keys such as protectedEntityBlacklist are
     * not included. Section matching ignores case.
     */
    public static Set<String> keysInSection(String section) {
        Set<String> keys = new LinkedHashSet<>();
        for (WolfRulesSetting<?> setting : SETTINGS_BY_PATH.values()) {
            if (setting.section().equalsIgnoreCase(section)) {
                keys.add(setting.key());
            }
        }

        return Collections.unmodifiableSet(new LinkedHashSet<>(WolfRulesConfigOrdering.orderedKeys(section, keys)));
    }

    /**
     * Sorted with WolfRulesConfigOrdering.compareKeys for the given section, which fixes the key
     * order used when loading and saving.
     */
    public static List<WolfRulesSetting<?>> settingsInSection(String section) {
        List<WolfRulesSetting<?>> settings = new ArrayList<>();
        for (WolfRulesSetting<?> setting : SETTINGS_BY_PATH.values()) {
            if (setting.section().equalsIgnoreCase(section)) {
                settings.add(setting);
            }
        }

        settings.sort((left, right) -> WolfRulesConfigOrdering.compareKeys(section, left.key(), right.key()));
        return Collections.unmodifiableList(settings);
    }

    public static List<WolfRulesListSetting> listSettingsInSection(String section) {
        List<WolfRulesListSetting> settings = new ArrayList<>();
        for (WolfRulesListSetting setting : LIST_SETTINGS_BY_PATH.values()) {
            if (setting.section().equalsIgnoreCase(section)) {
                settings.add(setting);
            }
        }

        settings.sort((left, right) -> WolfRulesConfigOrdering.compareKeys(section, left.key(), right.key()));
        return Collections.unmodifiableList(settings);
    }

    /**
     * Tries an exact path lookup first; on a miss it scans in registration order and returns the
     * first path that matches ignoring case, or null if none does.
     */
    public static WolfRulesSetting<?> findSetting(String path) {
        WolfRulesSetting<?> directMatch = SETTINGS_BY_PATH.get(path);
        if (directMatch != null) {
            return directMatch;
        }

        for (Map.Entry<String, WolfRulesSetting<?>> entry : SETTINGS_BY_PATH.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(path)) {
                return entry.getValue();
            }
        }

        return null;
    }

    /**
     * Matches section and key independently ignoring case and returns the first hit in
     * registration order, or null.
     */
    public static WolfRulesSetting<?> findSetting(String section, String key) {
        for (WolfRulesSetting<?> setting : SETTINGS_BY_PATH.values()) {
            if (setting.section().equalsIgnoreCase(section) && setting.key().equalsIgnoreCase(key)) {
                return setting;
            }
        }

        return null;
    }

    /**
     * Same two-step lookup as findSetting(String) but over list settings.
     */
    public static WolfRulesListSetting findListSetting(String path) {
        WolfRulesListSetting directMatch = LIST_SETTINGS_BY_PATH.get(path);
        if (directMatch != null) {
            return directMatch;
        }

        for (Map.Entry<String, WolfRulesListSetting> entry : LIST_SETTINGS_BY_PATH.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(path)) {
                return entry.getValue();
            }
        }

        return null;
    }

    /**
     * Reads the snapshot, not the live value, so a change made through a setting shows here only
     * after applyMutation or a reload; a missing path or a non-Boolean value gives false.
     */
    public static boolean getBoolean(String section, String key) {
        Object value = runtimeSnapshot.get(pathOf(section, key));
        return value instanceof Boolean bool ? bool : false;
    }

    /**
     * Any Number is accepted and narrowed with intValue, so a double value of 2.9 reads as 2;
     * missing or non-numeric values give 0.
     */
    public static int getInt(String section, String key) {
        Object value = runtimeSnapshot.get(pathOf(section, key));
        return value instanceof Number number ? number.intValue() : 0;
    }

    /**
     * Missing or non-numeric values give 0.0, the same as a stored zero, so callers cannot tell
     * the two apart.
     */
    public static double getDouble(String section, String key) {
        Object value = runtimeSnapshot.get(pathOf(section, key));
        return value instanceof Number number ? number.doubleValue() : 0.0;
    }

    /**
     * Returns "" when the path is absent or holds a non-String, for example the list paths stored
     * in the snapshot.
     */
    public static String getString(String section, String key) {
        Object value = runtimeSnapshot.get(pathOf(section, key));
        return value instanceof String string ? string : "";
    }

    public static boolean hasAutoEngageEntityTypes() {
        return !autoEngageEntityListNormalized.isEmpty();
    }

    /**
     * The given id is not normalized here, so it must already be in the form normalizeEntityTypeId
     * produces; "Minecraft:Skeleton" with capitals will not match an entry stored in lower case.
     */
    public static boolean isAutoEngageEntityType(String entityTypeId) {
        return entityTypeId != null
                && !entityTypeId.isBlank()
                && autoEngageEntityListNormalized.contains(entityTypeId);
    }

    /**
     * Same exact-match rule as isAutoEngageEntityType, checked against the blacklist set taken at
     * the last snapshot rebuild.
     */
    public static boolean isProtectedEntityType(String entityTypeId) {
        return entityTypeId != null
                && !entityTypeId.isBlank()
                && protectedEntityBlacklistNormalized.contains(entityTypeId);
    }

    /**
     * Returns the setting's current list, which may differ from the snapshot until the next
     * rebuild; rebuildRuntimeSnapshot uses this to build the snapshot.
     */
    public static List<String> protectedEntityBlacklistEntries() {
        WolfRulesListSetting setting = findListSetting(PROTECTED_ENTITY_BLACKLIST_PATH);
        return setting != null ? setting.get() : List.of();
    }

    public static List<String> autoEngageEntityEntries() {
        WolfRulesListSetting setting = findListSetting(AUTO_ENGAGE_ENTITY_LIST_PATH);
        return setting != null ? setting.get() : List.of();
    }

    /**
     * Returns false when the text cannot be normalized and parsed; otherwise the parsed id is
     * checked with class_7923.field_41177.method_10250.
     */
    public static boolean isKnownEntityType(String entityTypeId) {
        class_2960 parsedId = parseEntityTypeId(entityTypeId);
        return parsedId != null && class_7923.field_41177.method_10250(parsedId);
    }

    /**
     * Changes only the in-memory list; the caller must call applyMutation for the snapshot set,
     * and so isProtectedEntityType, to see it and for it to be saved.
     */
    public static boolean addProtectedEntityBlacklistEntry(String entityTypeId) {
        return addListEntry(PROTECTED_ENTITY_BLACKLIST_PATH, entityTypeId);
    }

    public static boolean removeProtectedEntityBlacklistEntry(String entityTypeId) {
        return removeListEntry(PROTECTED_ENTITY_BLACKLIST_PATH, entityTypeId);
    }

    /**
     * Returns how many entries were cleared, 0 when the list was already empty; like the add and
     * remove calls it needs applyMutation afterwards.
     */
    public static int clearProtectedEntityBlacklistEntries() {
        return clearListEntries(PROTECTED_ENTITY_BLACKLIST_PATH);
    }

    public static boolean addAutoEngageEntityEntry(String entityTypeId) {
        return addListEntry(AUTO_ENGAGE_ENTITY_LIST_PATH, entityTypeId);
    }

    public static boolean removeAutoEngageEntityEntry(String entityTypeId) {
        return removeListEntry(AUTO_ENGAGE_ENTITY_LIST_PATH, entityTypeId);
    }

    public static int clearAutoEngageEntityEntries() {
        return clearListEntries(AUTO_ENGAGE_ENTITY_LIST_PATH);
    }

    /**
     * Call after changing settings in memory. The snapshot is rebuilt before the values are
     * captured because captureTrackedConfigValues reads through the snapshot, and the timestamp is
     * re-read after the save so the next poll does not take this write for an external edit.
     */
    public static void applyMutation(String mutationReason) {
        rebuildRuntimeSnapshot("mutation:" + mutationReason);
        saveToDisk();
        captureTrackedConfigValues();
        lastKnownConfigFileWriteTime = readConfigFileWriteTime();
    }

    /**
     * Meant to be called repeatedly, with a server that may be null; a null server still reloads
     * the file but skips reapplying stats and granting wolves.
     */
    public static void pollExternalReload(MinecraftServer server) {
        if (!initialized) {
            return;
        }

        if (ticksUntilExternalReloadCheck > 0) {
            ticksUntilExternalReloadCheck--;
            return;
        }

        ticksUntilExternalReloadCheck = 20;

        // A deleted file reads as Long.MIN_VALUE, which differs from a recorded time and triggers
        // a reload; loadFromDisk then writes a fresh default file.
        long currentConfigFileWriteTime = readConfigFileWriteTime();
        if (currentConfigFileWriteTime == lastKnownConfigFileWriteTime) {
            return;
        }

        // The old tracked values are kept before the reload overwrites them so the effect of the
        // external edit can be measured.
        int previousStarterWolfCount = lastKnownStarterWolfCount;
        double previousDefaultMaxHealth = lastKnownDefaultMaxHealth;
        loadFromDisk();
        rebuildRuntimeSnapshot("external-reload");
        captureTrackedConfigValues();
        // Re-read because loadFromDisk may have rewritten the file with defaults, which changes
        // its modification time.
        lastKnownConfigFileWriteTime = readConfigFileWriteTime();
        // True when the max health override moved by more than 0.0001, for example 20.0 to 40.0; a
        // NaN previous value means nothing was captured and gives false.
        boolean remapHealthPercentOnMaxHealthChange = !Double.isNaN(previousDefaultMaxHealth)
                && Math.abs(previousDefaultMaxHealth - lastKnownDefaultMaxHealth) > 0.0001;

        if (server != null) {
            WolfStatOverrideApplier.reapplyToLoadedWolves(server, remapHealthPercentOnMaxHealthChange);
        }

        // Starter wolves are granted only when a count was captured before and it changed, for
        // example 2 to 4; otherwise the plain reload message below is logged.
        if (server != null && previousStarterWolfCount != Integer.MIN_VALUE && previousStarterWolfCount != lastKnownStarterWolfCount) {
            int totalGranted = WolfStarterGrantHandler.grantMissingStarterWolvesToOnlinePlayers(server);
            LOGGER.info(
                    "Wolf Rules Fabric reloaded config from disk (starterWolfCount {} -> {}), granted {} missing starter wolves to online players.",
                    previousStarterWolfCount,
                    lastKnownStarterWolfCount,
                    totalGranted
            );
            return;
        }

        LOGGER.info("Wolf Rules Fabric reloaded config from disk.");
    }

    /**
     * Reads each setting's current value rather than runtimeSnapshot, so it can show changes that
     * applyMutation has not applied yet; String.valueOf turns a null into "null".
     */
    public static Map<String, String> runtimeScalarSnapshotAsStrings() {
        Map<String, String> snapshot = new LinkedHashMap<>();
        for (WolfRulesSetting<?> setting : SETTINGS_BY_PATH.values()) {
            snapshot.put(setting.path(), String.valueOf(setting.get()));
        }

        return Collections.unmodifiableMap(snapshot);
    }

    /**
     * Like the scalar version, this reflects current list values, not the last snapshot.
     */
    public static Map<String, List<String>> runtimeListSnapshot() {
        Map<String, List<String>> snapshot = new LinkedHashMap<>();
        for (WolfRulesListSetting setting : LIST_SETTINGS_BY_PATH.values()) {
            snapshot.put(setting.path(), setting.get());
        }

        return Collections.unmodifiableMap(snapshot);
    }

    /**
     * Registration order sets the iteration order of every map and of the lookups that return the
     * first case-insensitive match. Each main setting gets the min and max its validator checks
     * plus a hardCap; the safety_caps entries take a CAP_ constant as their default and get a null
     * hardCap.
     */
    private static void registerSettings() {
        registerBoolean("taming", "singleBoneToTame", false, "Force the first valid bone interaction on a wild wolf to tame immediately.", WolfRulesRuntimeApplyRule.ON_OWNERSHIP_CHANGE);
        registerInteger("taming", "starterWolfCount", 0, 0, 256, CAP_STARTER_WOLF_COUNT, "Target total starter wolves granted per player.", WolfRulesRuntimeApplyRule.ON_PLAYER_JOIN_CHECK);
        registerInteger("taming", "maxTamedWolvesLimit", 0, 0, 4096, CAP_MAX_TAMED_WOLVES_LIMIT, "Set a per-player ownership cap for tamed wolves.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("taming", "puppiesAutoSit", false, "Automatically make bred tamed puppies sit when born.", WolfRulesRuntimeApplyRule.ON_OWNERSHIP_CHANGE);
        registerDouble("core_stats", "defaultMaxHealth", 0.0, 0.0, 4096.0, CAP_DEFAULT_MAX_HEALTH, "Override max health for managed wolves.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("core_stats", "defaultArmor", 0.0, 0.0, 100.0, CAP_DEFAULT_ARMOR, "Override armor for managed wolves.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("core_stats", "defaultArmorToughness", 0.0, 0.0, 100.0, CAP_DEFAULT_ARMOR_TOUGHNESS, "Override armor toughness for managed wolves.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("core_stats", "wolfBaseSpeed", 0.0, 0.0, 4.0, CAP_WOLF_BASE_SPEED, "Override movement speed for managed wolves.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("core_stats", "wolfStepHeight", 0.0, 0.0, 10.0, CAP_WOLF_STEP_HEIGHT, "Override step height for managed wolves.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("core_stats", "attackRange", 0.0, 0.0, 64.0, CAP_ATTACK_RANGE, "Override melee attack reach for managed wolves.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerInteger("core_stats", "attackRate", 0, 0, 1200, CAP_ATTACK_RATE, "Override melee attack interval for managed wolves.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("core_stats", "attackDamage", 0.0, 0.0, 2048.0, CAP_ATTACK_DAMAGE, "Override attack damage for managed wolves.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerBoolean("survival", "selfHealingEnabled", false, "Enable passive self-healing for managed wolves.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        // The enum default must be one of the listed values, since the validator accepts only
        // listed values ignoring case.
        registerEnum("survival", "wolfRespawnMode", "no_respawn", List.of("no_respawn", "only_starter_wolves", "all_tamed_wolves"), "Control whether dead tamed wolves can respawn.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerDouble("survival", "selfHealingRate", 30.0, 0.0, 24000.0, CAP_SELF_HEALING_RATE, "Set seconds between self-heal pulses.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("survival", "fallDamageMultiplier", 1.0, 0.0, 10.0, CAP_FALL_DAMAGE_MULTIPLIER, "Multiply incoming fall damage for managed wolves.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("survival", "fireResistanceEnabled", false, "Enable fire and lava resistance behavior for managed wolves.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerInteger("survival", "damageResistanceLevels", 0, 0, 255, CAP_DAMAGE_RESISTANCE_LEVELS, "Reduce incoming damage for managed wolves by resistance levels.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("survival", "allDamageInvulnerability", false, "Make managed wolves ignore all incoming damage.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerDouble("survival", "seekOwnerWhenLowHealthPercent", 0.0, 0.0, 100.0, CAP_COMBAT_HEALTH_PERCENT, "When above 0, low-health tamed wolves move toward their owner.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("survival", "lowHealthDisengagePercent", 0.0, 0.0, 100.0, CAP_COMBAT_HEALTH_PERCENT, "When above 0, low-health tamed wolves clear their combat target.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("survival", "lowHealthGlowPercent", 0.0, 0.0, 100.0, CAP_COMBAT_HEALTH_PERCENT, "When above 0, low-health tamed wolves glow.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("survival", "autoTargetMinHealthPercent", 0.0, 0.0, 100.0, CAP_COMBAT_HEALTH_PERCENT, "When above 0, tamed wolves only auto-acquire targets above this health percent.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("survival", "fallenWolfRespawnDelaySeconds", 60.0, 0.0, 604800.0, CAP_FALLEN_WOLF_RESPAWN_DELAY_SECONDS, "Delay before an eligible fallen wolf respawns.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("feeding", "rottenFleshAutoEatEnabled", false, "Enable automatic rotten flesh consumption for injured managed wolves.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("feeding", "rottenFleshHealAmount", 4.0, 0.0, 100.0, CAP_ROTTEN_FLESH_HEAL_AMOUNT, "Set health restored per rotten flesh auto-eat.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("feeding", "rottenFleshSearchRadius", 1.5, 0.0, 128.0, CAP_ROTTEN_FLESH_SEARCH_RADIUS, "Set scan radius for dropped rotten flesh.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("feeding", "rottenFleshEatCooldown", 0.25, 0.0, 24000.0, CAP_ROTTEN_FLESH_EAT_COOLDOWN, "Set seconds between rotten flesh auto-eat actions.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerDouble("follow", "followDistanceMin", 0.0, 0.0, 128.0, CAP_FOLLOW_DISTANCE, "Set the near-distance threshold for standing tamed wolves.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerDouble("follow", "followDistanceMax", 0.0, 0.0, 128.0, CAP_FOLLOW_DISTANCE, "Set the far-distance threshold where standing tamed wolves follow.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerDouble("follow", "teleportRange", 0.0, 0.0, 256.0, CAP_TELEPORT_RANGE, "Set the distance threshold where standing tamed wolves teleport closer.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerDouble("follow", "temporaryCatchUpSpeedBoost", 0.0, 0.0, 8.0, CAP_TEMPORARY_CATCH_UP_SPEED_BOOST, "Add a temporary speed bonus while wolves are catching up.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("follow", "followThroughTeleports", false, "Re-sync loaded standing tamed wolves through same-dimension teleports.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerEnum("follow", "followThroughDimensions", "vanilla", List.of("vanilla", "wolves_tp_with_you", "sit"), "Control standing owned wolf behavior when the owner changes dimensions.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("follow", "preventWolfPortalTravel", false, "Make wolves ignore portal-based dimension travel.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerEnum("follow", "chunkLoadingMode", "no_wolves", List.of("no_wolves", "all_wolves", "starter_wolves_only", "blue_collared_wolves_only"), "Control which tamed wolves can force-load their current chunk.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerEnum("follow", "chunkLoadingIgnoreMode", "ignore_sitting_or_passengers", List.of("ignore_none", "ignore_sitting", "ignore_passengers", "ignore_sitting_or_passengers"), "Control which wolves are ignored by chunk-loading eligibility.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("pack_commands", "sitStandAllCommandEnabled", true, "Enable /wolfrules sitall and /wolfrules standall.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("pack_commands", "recallCommandEnabled", true, "Enable /wolfrules recall.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerDouble("pack_commands", "commandRadius", 0.0, 0.0, 256.0, CAP_COMMAND_RADIUS, "Set the max distance for /wolfrules sitall and standall.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("pack_commands", "blackCollarIgnoresMassCommands", false, "Exclude black-collared owned wolves from mass commands.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerEnum("collision", "noPushMode", "disabled", List.of("disabled", "player_to_wolf_only", "wolf_to_wolf", "wolf_to_wolf_and_player", "wolf_to_all_entities"), "Control collision-based pushing involving managed wolves.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("owner_presence", "sitWolvesOnOwnerLogout", false, "Force loaded standing tamed wolves to sit when the owner logs out.", WolfRulesRuntimeApplyRule.ON_PLAYER_JOIN_CHECK);
        registerBoolean("owner_presence", "restoreStandingWolvesOnOwnerLogin", false, "Restore wolves that were force-sat on owner logout.", WolfRulesRuntimeApplyRule.ON_PLAYER_JOIN_CHECK);
        registerDouble("owner_presence", "ownerLoginRestoreWindowSeconds", 30.0, 0.0, 3600.0, CAP_OWNER_LOGIN_RESTORE_WINDOW_SECONDS, "Set the post-login window for restoring wolves to standing.", WolfRulesRuntimeApplyRule.ON_PLAYER_JOIN_CHECK);
        registerEnum("owner_presence", "ownerDeathBehavior", "vanilla", List.of("vanilla", "sit", "clear_target", "teleport_to_respawned_owner"), "Control loaded owned wolf behavior when the owner dies.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("combat", "friendlyFireAvoidanceEnabled", false, "Prevent owner-caused damage from hurting tamed wolves.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("combat", "battleSummonOrderEnabled", true, "Enable manual battle summon orders from /wolfrules battlesummon and the battle summon keybind.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        // Unlike most integer settings this one has a minimum of 1, so a value of 0 fails
        // validation.
        registerInteger("combat", "battleSummonMaxCount", 5, 1, 256, CAP_BATTLE_SUMMON_MAX_COUNT, "Set how many battle-ready wolves can answer a battle summon at once.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerEnum("combat", "battleSummonDesignationMode", "white_collar", List.of("white_collar", "starter_wolves_only", "all_wolves"), "Control how wolves are designated as battle-ready.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerDouble("combat", "autoBattleSummonHealthPercent", 0.0, 0.0, 100.0, CAP_COMBAT_HEALTH_PERCENT, "Auto-trigger battle summons when the owner's health falls to or below this percent.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerEnum("combat", "targetPriorityMode", "vanilla", List.of("vanilla", "owner_attacker_first", "closest_to_wolf_first", "closest_to_owner_first", "lowest_health_first"), "Control how tamed wolves prioritize targets.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerBoolean("combat", "diverseTargetDistributionEnabled", false, "Spread pack targets across multiple valid enemies.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        // Both list settings normalize each raw entry through normalizeEntityTypeId, which yields
        // null for blank or unparseable text.
        registerListSetting(new WolfRulesListSetting(
                "combat",
                "protectedEntityBlacklist",
                List.of(),
                "Hard blacklist of entity types that tamed wolves must never attack.",
                "Comma-separated entity ids, for example minecraft:zombie.",
                WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE,
                listValueHandle(PROTECTED_ENTITY_BLACKLIST_PATH, List.of()),
                rawValue -> normalizeEntityTypeId(rawValue)
        ));
        registerListSetting(new WolfRulesListSetting(
                "combat",
                "autoEngageEntityList",
                List.of(),
                "List of entity types that standing tamed wolves may auto-acquire as combat targets.",
                "Comma-separated entity ids, for example minecraft:skeleton.",
                WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK,
                listValueHandle(AUTO_ENGAGE_ENTITY_LIST_PATH, List.of()),
                rawValue -> normalizeEntityTypeId(rawValue)
        ));
        registerDouble("combat", "combatLeashMaxDistance", 0.0, 0.0, 1024.0, CAP_COMBAT_LEASH_MAX_DISTANCE, "When above 0, tamed wolves disengage when too far from their owner.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerBoolean("combat", "wolvesNeverAttackPlayers", false, "Prevent tamed wolves from damaging or keeping player targets.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("combat", "wildWolvesNeverAngryAtPlayers", false, "Prevent wild wolves from maintaining anger toward players.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("combat", "wolvesAutoEngageZombies", false, "Allow standing tamed wolves to auto-acquire nearby zombie-family targets.", WolfRulesRuntimeApplyRule.ON_MANAGED_WOLF_TICK);
        registerBoolean("combat", "wolvesNeverTargetZombieVillagers", false, "Prevent tamed wolves from targeting zombie villagers.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);
        registerBoolean("combat", "creeperTargetOwnerRetaliationOnly", false, "Allow tamed wolves to target creepers only when the owner recently hit that creeper.", WolfRulesRuntimeApplyRule.LIVE_IMMEDIATE);

        // Same key as taming.starterWolfCount but a different path, so both are stored and saved
        // separately.
        registerInteger("safety_caps", "starterWolfCount", CAP_STARTER_WOLF_COUNT, 1, 256, null, "Hard cap for taming.starterWolfCount.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerInteger("safety_caps", "maxTamedWolvesLimit", CAP_MAX_TAMED_WOLVES_LIMIT, 1, 4096, null, "Hard cap for taming.maxTamedWolvesLimit.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "defaultMaxHealth", CAP_DEFAULT_MAX_HEALTH, 1.0, 4096.0, null, "Hard cap for core_stats.defaultMaxHealth.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "defaultArmor", CAP_DEFAULT_ARMOR, 1.0, 100.0, null, "Hard cap for core_stats.defaultArmor.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "defaultArmorToughness", CAP_DEFAULT_ARMOR_TOUGHNESS, 1.0, 100.0, null, "Hard cap for core_stats.defaultArmorToughness.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "attackRange", CAP_ATTACK_RANGE, 1.0, 64.0, null, "Hard cap for core_stats.attackRange.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerInteger("safety_caps", "attackRate", CAP_ATTACK_RATE, 1, 1200, null, "Hard cap for core_stats.attackRate.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "attackDamage", CAP_ATTACK_DAMAGE, 1.0, 2048.0, null, "Hard cap for core_stats.attackDamage.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "selfHealingRate", CAP_SELF_HEALING_RATE, 0.1, 24000.0, null, "Hard cap for survival.selfHealingRate.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "fallDamageMultiplier", CAP_FALL_DAMAGE_MULTIPLIER, 1.0, 10.0, null, "Hard cap for survival.fallDamageMultiplier.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerInteger("safety_caps", "damageResistanceLevels", CAP_DAMAGE_RESISTANCE_LEVELS, 1, 255, null, "Hard cap for survival.damageResistanceLevels.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "wolfBaseSpeed", CAP_WOLF_BASE_SPEED, 0.1, 4.0, null, "Hard cap for core_stats.wolfBaseSpeed.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "wolfStepHeight", CAP_WOLF_STEP_HEIGHT, 0.1, 10.0, null, "Hard cap for core_stats.wolfStepHeight.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "rottenFleshHealAmount", CAP_ROTTEN_FLESH_HEAL_AMOUNT, 1.0, 100.0, null, "Hard cap for feeding.rottenFleshHealAmount.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "rottenFleshSearchRadius", CAP_ROTTEN_FLESH_SEARCH_RADIUS, 1.0, 128.0, null, "Hard cap for feeding.rottenFleshSearchRadius.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "rottenFleshEatCooldown", CAP_ROTTEN_FLESH_EAT_COOLDOWN, 0.1, 24000.0, null, "Hard cap for feeding.rottenFleshEatCooldown.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "followDistanceMin", CAP_FOLLOW_DISTANCE, 1.0, 128.0, null, "Hard cap for follow.followDistanceMin.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "followDistanceMax", CAP_FOLLOW_DISTANCE, 1.0, 128.0, null, "Hard cap for follow.followDistanceMax.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "teleportRange", CAP_TELEPORT_RANGE, 1.0, 256.0, null, "Hard cap for follow.teleportRange.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "temporaryCatchUpSpeedBoost", CAP_TEMPORARY_CATCH_UP_SPEED_BOOST, 0.1, 8.0, null, "Hard cap for follow.temporaryCatchUpSpeedBoost.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "commandRadius", CAP_COMMAND_RADIUS, 1.0, 256.0, null, "Hard cap for pack_commands.commandRadius.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerInteger("safety_caps", "battleSummonMaxCount", CAP_BATTLE_SUMMON_MAX_COUNT, 1, 256, null, "Hard cap for combat.battleSummonMaxCount.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "seekOwnerWhenLowHealthPercent", CAP_COMBAT_HEALTH_PERCENT, 1.0, 100.0, null, "Hard cap for survival.seekOwnerWhenLowHealthPercent.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "lowHealthDisengagePercent", CAP_COMBAT_HEALTH_PERCENT, 1.0, 100.0, null, "Hard cap for survival.lowHealthDisengagePercent.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "autoTargetMinHealthPercent", CAP_COMBAT_HEALTH_PERCENT, 1.0, 100.0, null, "Hard cap for survival.autoTargetMinHealthPercent.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "lowHealthGlowPercent", CAP_COMBAT_HEALTH_PERCENT, 1.0, 100.0, null, "Hard cap for survival.lowHealthGlowPercent.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "combatLeashMaxDistance", CAP_COMBAT_LEASH_MAX_DISTANCE, 1.0, 1024.0, null, "Hard cap for combat.combatLeashMaxDistance.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "ownerLoginRestoreWindowSeconds", CAP_OWNER_LOGIN_RESTORE_WINDOW_SECONDS, 0.0, 3600.0, null, "Hard cap for owner_presence.ownerLoginRestoreWindowSeconds.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
        registerDouble("safety_caps", "fallenWolfRespawnDelaySeconds", CAP_FALLEN_WOLF_RESPAWN_DELAY_SECONDS, 0.0, 604800.0, null, "Hard cap for survival.fallenWolfRespawnDelaySeconds.", WolfRulesRuntimeApplyRule.ON_CONFIG_RELOAD);
    }

    /**
     * Defaults are restored first so any setting missing or invalid in the file falls back to its
     * default instead of keeping the value from before the reload.
     */
    private static void loadFromDisk() {
        resetToDefaultsInMemory();

        Path path = configPath();
        // A missing file is created from the defaults just restored, and the method returns
        // without reading anything.
        if (!Files.exists(path)) {
            saveToDisk();
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            JsonElement rootElement = JsonParser.parseReader(reader);
            // A root that is not a JSON object, such as an array, is replaced by a freshly written
            // default file.
            if (!rootElement.isJsonObject()) {
                LOGGER.warn("Wolf Rules Fabric config at {} was not a JSON object. Rewriting defaults.", path);
                saveToDisk();
                return;
            }

            JsonObject rootObject = rootElement.getAsJsonObject();
            // Sections not in the registry are ignored, and a section that is absent or not an
            // object leaves all its settings at their defaults.
            for (String section : allSections()) {
                JsonObject sectionObject = rootObject.has(section) && rootObject.get(section).isJsonObject()
                        ? rootObject.getAsJsonObject(section)
                        : null;
                if (sectionObject == null) {
                    continue;
                }

                for (WolfRulesSetting<?> setting : settingsInSection(section)) {
                    loadScalarSetting(sectionObject, setting);
                }
                for (WolfRulesListSetting setting : listSettingsInSection(section)) {
                    loadListSetting(sectionObject, setting);
                }
            }
        } catch (Exception exception) {
            LOGGER.error("Wolf Rules Fabric config failed to load from {}. Using defaults.", path, exception);
        }
    }

    /**
     * A key that is absent, not a primitive or fails to parse is skipped, leaving the default in
     * place.
     */
    private static void loadScalarSetting(JsonObject sectionObject, WolfRulesSetting<?> setting) {
        if (!sectionObject.has(setting.key())) {
            return;
        }

        JsonElement element = sectionObject.get(setting.key());
        if (!element.isJsonPrimitive()) {
            return;
        }

        // The primitive is turned into its string form and parsed by the same path as command
        // input, so true and "true" in the file are treated the same.
        WolfRulesSetting.ParseResult<?> parseResult = setting.parseFromCommand(element.getAsJsonPrimitive().getAsString());
        if (!parseResult.success()) {
            return;
        }

        setting.setFromObject(parseResult.value());
    }

    /**
     * The whole list is accepted or rejected as one: if parseEntries fails, the default list
     * stays.
     */
    private static void loadListSetting(JsonObject sectionObject, WolfRulesListSetting setting) {
        if (!sectionObject.has(setting.key())) {
            return;
        }

        JsonElement element = sectionObject.get(setting.key());
        if (!element.isJsonArray()) {
            return;
        }

        List<String> values = new ArrayList<>();
        for (JsonElement entryElement : element.getAsJsonArray()) {
            // Nested arrays or objects inside the list are dropped rather than failing the whole
            // list.
            if (!entryElement.isJsonPrimitive()) {
                continue;
            }
            values.add(entryElement.getAsString());
        }

        WolfRulesListSetting.ParseResult parseResult = setting.parseEntries(values);
        if (!parseResult.success()) {
            return;
        }

        setting.setSanitizedEntries(parseResult.values());
    }

    /**
     * Writes every registered section and setting, so saving after a load also adds keys the file
     * lacked and drops keys that are not registered.
     */
    private static void saveToDisk() {
        Path path = configPath();
        JsonObject rootObject = new JsonObject();

        for (String section : allSections()) {
            JsonObject sectionObject = new JsonObject();
            for (WolfRulesSetting<?> setting : settingsInSection(section)) {
                addScalarProperty(sectionObject, setting);
            }
            for (WolfRulesListSetting setting : listSettingsInSection(section)) {
                JsonArray values = new JsonArray();
                for (String entry : setting.get()) {
                    values.add(entry);
                }
                sectionObject.add(setting.key(), values);
            }
            rootObject.add(section, sectionObject);
        }

        try {
            // Creates the config directory if needed; only IOException is caught, so a failure is
            // logged and the in-memory values stay.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(rootObject, writer);
            }
        } catch (IOException exception) {
            LOGGER.error("Wolf Rules Fabric config failed to save to {}.", path, exception);
        }
    }

    /**
     * Reads through the snapshot, so it must run after rebuildRuntimeSnapshot or it records stale
     * values.
     */
    private static void captureTrackedConfigValues() {
        lastKnownStarterWolfCount = getInt("taming", "starterWolfCount");
        lastKnownDefaultMaxHealth = getDouble("core_stats", "defaultMaxHealth");
    }

    /**
     * The casts assume the value type matches the parser type that the register methods set, for
     * example a Double for DOUBLE.
     */
    private static void addScalarProperty(JsonObject sectionObject, WolfRulesSetting<?> setting) {
        Object value = setting.get();
        switch (setting.commandParserType()) {
            case BOOLEAN -> sectionObject.addProperty(setting.key(), (Boolean) value);
            case INTEGER -> sectionObject.addProperty(setting.key(), (Integer) value);
            case DOUBLE -> sectionObject.addProperty(setting.key(), (Double) value);
            case ENUM -> sectionObject.addProperty(setting.key(), (String) value);
        }
    }

    /**
     * Builds a new map and swaps it in with one assignment, so a reader sees either the whole old
     * snapshot or the whole new one.
     */
    private static void rebuildRuntimeSnapshot(String source) {
        Map<String, Object> nextSnapshot = new LinkedHashMap<>();
        for (WolfRulesSetting<?> setting : SETTINGS_BY_PATH.values()) {
            nextSnapshot.put(setting.path(), setting.get());
        }

        // The lists are read once and used both for the snapshot and for the sets, so the two
        // views agree.
        List<String> protectedEntityBlacklistSnapshot = protectedEntityBlacklistEntries();
        List<String> autoEngageEntityListSnapshot = autoEngageEntityEntries();
        nextSnapshot.put(PROTECTED_ENTITY_BLACKLIST_PATH, protectedEntityBlacklistSnapshot);
        nextSnapshot.put(AUTO_ENGAGE_ENTITY_LIST_PATH, autoEngageEntityListSnapshot);
        runtimeSnapshot = Collections.unmodifiableMap(nextSnapshot);
        protectedEntityBlacklistNormalized = Collections.unmodifiableSet(new LinkedHashSet<>(protectedEntityBlacklistSnapshot));
        autoEngageEntityListNormalized = Collections.unmodifiableSet(new LinkedHashSet<>(autoEngageEntityListSnapshot));
        LOGGER.debug("Wolf Rules Fabric runtime snapshot rebuilt from {} with {} entries.", source, nextSnapshot.size());
    }

    /**
     * Copying each list default keeps LIST_VALUES holding immutable lists, the same as the list
     * handle's set does.
     */
    private static void resetToDefaultsInMemory() {
        SCALAR_VALUES.clear();
        for (WolfRulesSetting<?> setting : SETTINGS_BY_PATH.values()) {
            SCALAR_VALUES.put(setting.path(), setting.defaultValue());
        }
        LIST_VALUES.clear();
        for (WolfRulesListSetting setting : LIST_SETTINGS_BY_PATH.values()) {
            LIST_VALUES.put(setting.path(), List.copyOf(setting.defaultValue()));
        }
    }

    /**
     * Returns false when the path or id is unknown or when the normalized id is already present; a
     * new id is appended after the existing ones.
     */
    private static boolean addListEntry(String path, String entityTypeId) {
        WolfRulesListSetting setting = findListSetting(path);
        class_2960 parsedId = parseEntityTypeId(entityTypeId);
        if (setting == null || parsedId == null) {
            return false;
        }

        // A LinkedHashSet keeps the existing order and makes the add a no-op for duplicates.
        LinkedHashSet<String> nextValues = new LinkedHashSet<>(setting.get());
        boolean changed = nextValues.add(parsedId.toString());
        if (!changed) {
            return false;
        }

        // The result of setSanitizedEntries is returned as the outcome of the add.
        return setting.setSanitizedEntries(List.copyOf(nextValues));
    }

    /**
     * Removal matches the normalized text, so "MINECRAFT:ZOMBIE" removes an entry stored in lower
     * case; returns false when nothing matched.
     */
    private static boolean removeListEntry(String path, String entityTypeId) {
        WolfRulesListSetting setting = findListSetting(path);
        class_2960 parsedId = parseEntityTypeId(entityTypeId);
        if (setting == null || parsedId == null) {
            return false;
        }

        LinkedHashSet<String> nextValues = new LinkedHashSet<>(setting.get());
        boolean changed = nextValues.remove(parsedId.toString());
        if (!changed) {
            return false;
        }

        return setting.setSanitizedEntries(List.copyOf(nextValues));
    }

    /**
     * Resetting to default empties both list settings, since their registered defaults are empty
     * lists.
     */
    private static int clearListEntries(String path) {
        WolfRulesListSetting setting = findListSetting(path);
        if (setting == null) {
            return 0;
        }

        int removedCount = setting.get().size();
        if (removedCount <= 0) {
            return 0;
        }

        setting.resetToDefault();
        return removedCount;
    }

    /**
     * Returns null for null, blank or unparseable input; otherwise trims, lower-cases with
     * Locale.ROOT and returns the parsed value's toString, so "  Minecraft:Zombie " is parsed as
     * "minecraft:zombie".
     */
    private static String normalizeEntityTypeId(String rawEntityTypeId) {
        if (rawEntityTypeId == null) {
            return null;
        }

        // Locale.ROOT keeps lower-casing independent of the server's locale.
        String trimmed = rawEntityTypeId.trim().toLowerCase(Locale.ROOT);
        if (trimmed.isEmpty()) {
            return null;
        }

        class_2960 parsed = class_2960.method_12829(trimmed);
        return parsed == null ? null : parsed.toString();
    }

    /**
     * Parses the already normalized text a second time to get the parsed object that the add and
     * remove helpers need.
     */
    private static class_2960 parseEntityTypeId(String entityTypeId) {
        String normalized = normalizeEntityTypeId(entityTypeId);
        return normalized != null ? class_2960.method_12829(normalized) : null;
    }

    /**
     * Each register method builds a setting whose handle stores its value in SCALAR_VALUES under
     * the same "section.key" path it is registered under.
     */
    private static WolfRulesSetting<Boolean> registerBoolean(
            String section,
            String key,
            boolean defaultValue,
            String description,
            WolfRulesRuntimeApplyRule runtimeApplyRule
    ) {
        WolfRulesSetting<Boolean> setting = new WolfRulesSetting<>(
                section,
                key,
                defaultValue,
                value -> value instanceof Boolean,
                description,
                WolfRulesCommandParserType.BOOLEAN,
                defaultValue,
                null,
                runtimeApplyRule,
                scalarValueHandle(pathOf(section, key), defaultValue),
                List.of()
        );

        SETTINGS_BY_PATH.put(setting.path(), setting);
        return setting;
    }

    private static WolfRulesSetting<String> registerEnum(
            String section,
            String key,
            String defaultValue,
            List<String> enumValues,
            String description,
            WolfRulesRuntimeApplyRule runtimeApplyRule
    ) {
        // Accepts any String that equals a listed value ignoring case, so "VANILLA" passes for a
        // setting listing "vanilla".
        Predicate<Object> validator = value -> value instanceof String rawString
                && enumValues.stream().anyMatch(candidate -> candidate.equalsIgnoreCase(rawString));
        WolfRulesSetting<String> setting = new WolfRulesSetting<>(
                section,
                key,
                defaultValue,
                validator,
                description,
                WolfRulesCommandParserType.ENUM,
                defaultValue,
                null,
                runtimeApplyRule,
                scalarValueHandle(pathOf(section, key), defaultValue),
                enumValues
        );

        SETTINGS_BY_PATH.put(setting.path(), setting);
        return setting;
    }

    private static WolfRulesSetting<Integer> registerInteger(
            String section,
            String key,
            int defaultValue,
            int min,
            int max,
            Integer hardCap,
            String description,
            WolfRulesRuntimeApplyRule runtimeApplyRule
    ) {
        // Accepts any Number whose value is whole and within min and max inclusive; for
        // starterWolfCount 3.5 and 300 both fail, while 4.0 passes.
        Predicate<Object> validator = value -> {
            if (!(value instanceof Number number)) {
                return false;
            }

            double candidate = number.doubleValue();
            return Math.floor(candidate) == candidate && candidate >= min && candidate <= max;
        };

        WolfRulesSetting<Integer> setting = new WolfRulesSetting<>(
                section,
                key,
                defaultValue,
                validator,
                description,
                WolfRulesCommandParserType.INTEGER,
                defaultValue,
                hardCap,
                runtimeApplyRule,
                scalarValueHandle(pathOf(section, key), defaultValue),
                List.of()
        );

        SETTINGS_BY_PATH.put(setting.path(), setting);
        return setting;
    }

    private static WolfRulesSetting<Double> registerDouble(
            String section,
            String key,
            double defaultValue,
            double min,
            double max,
            Double hardCap,
            String description,
            WolfRulesRuntimeApplyRule runtimeApplyRule
    ) {
        // Bounds are inclusive; NaN fails because both comparisons with it are false.
        Predicate<Object> validator = value -> value instanceof Number number
                && number.doubleValue() >= min
                && number.doubleValue() <= max;

        WolfRulesSetting<Double> setting = new WolfRulesSetting<>(
                section,
                key,
                defaultValue,
                validator,
                description,
                WolfRulesCommandParserType.DOUBLE,
                defaultValue,
                hardCap,
                runtimeApplyRule,
                scalarValueHandle(pathOf(section, key), defaultValue),
                List.of()
        );

        SETTINGS_BY_PATH.put(setting.path(), setting);
        return setting;
    }

    private static void registerListSetting(WolfRulesListSetting setting) {
        LIST_SETTINGS_BY_PATH.put(setting.path(), setting);
    }

    /**
     * The handle reads SCALAR_VALUES live on each call and falls back to the default only when the
     * path has no entry, such as before the first reset; the cast is unchecked, so a value of the
     * wrong type is caught only where it is used.
     */
    private static <T> WolfRulesValueHandle<T> scalarValueHandle(String path, T defaultValue) {
        return new WolfRulesValueHandle<>() {
            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                if (!SCALAR_VALUES.containsKey(path)) {
                    return defaultValue;
                }

                return (T) SCALAR_VALUES.get(path);
            }

            @Override
            public void set(T value) {
                SCALAR_VALUES.put(path, value);
            }
        };
    }

    /**
     * Reads return the live stored list or the given default when the path has no entry.
     */
    private static WolfRulesListValueHandle listValueHandle(String path, List<String> defaultValue) {
        return new WolfRulesListValueHandle() {
            @Override
            public List<? extends String> get() {
                return LIST_VALUES.getOrDefault(path, defaultValue);
            }

            @Override
            public void set(List<String> value) {
                // List.copyOf stores an immutable copy and throws on null elements, so later
                // changes to the caller's list do not leak in.
                LIST_VALUES.put(path, List.copyOf(value));
            }
        };
    }

    /**
     * Must produce the same form as the *_PATH constants and setting.path(), since all lookups use
     * these strings as keys.
     */
    private static String pathOf(String section, String key) {
        return section + "." + key;
    }

    /**
     * The file sits in the loader's config directory; saveToDisk creates that directory if it is
     * missing.
     */
    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(COMMON_FILE_NAME);
    }

    /**
     * Never throws: a missing file or an unreadable time gives Long.MIN_VALUE, which
     * pollExternalReload compares with the last value it recorded.
     */
    private static long readConfigFileWriteTime() {
        Path path = configPath();
        try {
            FileTime lastModifiedTime = Files.exists(path) ? Files.getLastModifiedTime(path) : null;
            return lastModifiedTime != null ? lastModifiedTime.toMillis() : Long.MIN_VALUE;
        } catch (IOException exception) {
            LOGGER.debug("Wolf Rules Fabric could not read config timestamp for {}.", path, exception);
            return Long.MIN_VALUE;
        }
    }
}
