/*
 * Editor that applies each change directly through WolfRulesConfigMutationHelper, forwarding the
 * setting, value and reason unchanged. Every call passes null as the helper's first argument, so
 * the helper never receives a value there for a local edit.
 */
package art.arcane.pepsied.client;

import art.arcane.pepsied.config.WolfRulesConfigMutationHelper;
import art.arcane.pepsied.config.WolfRulesConfigMutationResult;
import art.arcane.pepsied.config.WolfRulesListSetting;
import art.arcane.pepsied.config.WolfRulesSetting;

import java.util.Collection;

public final class WolfRulesLocalConfigEditor implements WolfRulesConfigEditor {
    @Override
    public WolfRulesConfigMutationResult applyScalarSetting(WolfRulesSetting<?> setting, String rawValue, String mutationReason) {
        // Returns the helper's result unchanged, so a failure reaches the caller as a result
        // object.
        return WolfRulesConfigMutationHelper.applyScalarSetting(null, setting, rawValue, mutationReason);
    }

    @Override
    public WolfRulesConfigMutationResult resetScalarSetting(WolfRulesSetting<?> setting, String mutationReason) {
        return WolfRulesConfigMutationHelper.resetScalarSetting(null, setting, mutationReason);
    }

    @Override
    public WolfRulesConfigMutationResult applyListSetting(WolfRulesListSetting setting, Collection<String> rawEntries, String mutationReason) {
        return WolfRulesConfigMutationHelper.applyListSetting(null, setting, rawEntries, mutationReason);
    }

    @Override
    public WolfRulesConfigMutationResult resetListSetting(WolfRulesListSetting setting, String mutationReason) {
        return WolfRulesConfigMutationHelper.resetListSetting(null, setting, mutationReason);
    }
}
