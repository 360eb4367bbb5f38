/*
 * Applies one change to a scalar or list setting and then runs the effects that follow from it.
 * Each public method parses or resets through the setting itself and first records the starter
 * wolf count from WolfRulesServices.configControl(). Only when the setting reports a change does
 * it call applyMutation and then the server effects. Those effects grant missing starter wolves if
 * that count moved, and reapply stat overrides to loaded wolves. A parse error returns a failure
 * result without reading or writing anything.
 */
package art.arcane.pepsied.config;

import art.arcane.pepsied.common.WolfRulesServices;
import art.arcane.pepsied.gameplay.WolfStarterGrantHandler;
import art.arcane.pepsied.gameplay.WolfStatOverrideApplier;

import java.util.Collection;

import net.minecraft.server.MinecraftServer;

public final class WolfRulesConfigMutationHelper {
    private WolfRulesConfigMutationHelper() {
    }

    public static WolfRulesConfigMutationResult applyScalarSetting(MinecraftServer server, WolfRulesSetting<?> setting, String rawValue, String mutationReason) {
        WolfRulesSetting.ParseResult<?> parseResult = setting.parseFromCommand(rawValue);
        // A parse failure returns before any read or write and carries the setting's error text.
        if (!parseResult.success()) {
            return WolfRulesConfigMutationResult.failure(parseResult.error());
        }

        // Captured before the write, so applyMutationEffects can tell whether this change moved
        // the starter count.
        int previousStarterWolfCount = WolfRulesServices.configControl().getStarterWolfCount();
        boolean changed = setting.setFromObject(parseResult.value());
        if (changed) {
            applyMutationEffects(server, previousStarterWolfCount, isDefaultMaxHealthPath(setting.path()), mutationReason);
        }
        // clamped is passed through from the parse result; changed is whatever setFromObject
        // returned.
        return WolfRulesConfigMutationResult.success(changed, parseResult.clamped());
    }

    public static WolfRulesConfigMutationResult resetScalarSetting(MinecraftServer server, WolfRulesSetting<?> setting, String mutationReason) {
        int previousStarterWolfCount = WolfRulesServices.configControl().getStarterWolfCount();
        boolean changed = setting.resetToDefault();
        if (changed) {
            applyMutationEffects(server, previousStarterWolfCount, isDefaultMaxHealthPath(setting.path()), mutationReason);
        }
        // A reset never reports clamped.
        return WolfRulesConfigMutationResult.success(changed, false);
    }

    public static WolfRulesConfigMutationResult applyListSetting(MinecraftServer server, WolfRulesListSetting setting, Collection<String> rawEntries, String mutationReason) {
        WolfRulesListSetting.ParseResult parseResult = setting.parseEntries(rawEntries);
        if (!parseResult.success()) {
            return WolfRulesConfigMutationResult.failure(parseResult.error());
        }

        int previousStarterWolfCount = WolfRulesServices.configControl().getStarterWolfCount();
        boolean changed = setting.setSanitizedEntries(parseResult.values());
        if (changed) {
            // A list change never counts as a default max health change.
            applyMutationEffects(server, previousStarterWolfCount, false, mutationReason);
        }
        return WolfRulesConfigMutationResult.success(changed, false);
    }

    public static WolfRulesConfigMutationResult resetListSetting(MinecraftServer server, WolfRulesListSetting setting, String mutationReason) {
        int previousStarterWolfCount = WolfRulesServices.configControl().getStarterWolfCount();
        boolean changed = setting.resetToDefault();
        if (changed) {
            applyMutationEffects(server, previousStarterWolfCount, false, mutationReason);
        }
        return WolfRulesConfigMutationResult.success(changed, false);
    }

    private static void applyMutationEffects(MinecraftServer server, int previousStarterWolfCount, boolean defaultMaxHealthChanged, String mutationReason) {
        // The config mutation runs first, even when the server is null. Only the in-world effects
        // below need the server.
        WolfRulesServices.configControl().applyMutation(mutationReason);
        if (server == null) {
            return;
        }

        int currentStarterWolfCount = WolfRulesServices.configControl().getStarterWolfCount();
        // For example, a starter count of 1 before and 3 after triggers grants to online players,
        // while 2 and 2 skips them.
        if (currentStarterWolfCount != previousStarterWolfCount) {
            WolfStarterGrantHandler.grantMissingStarterWolvesToOnlinePlayers(server);
        }
        // Runs after every applied change that has a server, whichever setting changed.
        WolfStatOverrideApplier.reapplyToLoadedWolves(server, defaultMaxHealthChanged);
    }

    private static boolean isDefaultMaxHealthPath(String path) {
        // Only a path equal to core_stats.defaultMaxHealth, ignoring case, sends true to the stat
        // reapply.
        return "core_stats.defaultMaxHealth".equalsIgnoreCase(path);
    }
}
