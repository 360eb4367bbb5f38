/*
 * Defines how settings are changed on the client side: set or reset a scalar or list setting, each
 * call carrying a reason string and returning a WolfRulesConfigMutationResult. NOOP answers every
 * call with the same failure result, and WolfRulesClientServices uses it until another editor is
 * installed.
 */
package art.arcane.pepsied.client;

import art.arcane.pepsied.config.WolfRulesConfigMutationResult;
import art.arcane.pepsied.config.WolfRulesListSetting;
import art.arcane.pepsied.config.WolfRulesSetting;

import java.util.Collection;

public interface WolfRulesConfigEditor {
    WolfRulesConfigMutationResult applyScalarSetting(WolfRulesSetting<?> setting, String rawValue, String mutationReason);

    WolfRulesConfigMutationResult resetScalarSetting(WolfRulesSetting<?> setting, String mutationReason);

    WolfRulesConfigMutationResult applyListSetting(WolfRulesListSetting setting, Collection<String> rawEntries, String mutationReason);

    WolfRulesConfigMutationResult resetListSetting(WolfRulesListSetting setting, String mutationReason);

    static WolfRulesConfigEditor noop() {
        return NOOP;
    }

    /**
     * Callers get a failure result rather than null, so they can report its message without a null
     * check.
     */
    WolfRulesConfigEditor NOOP = new WolfRulesConfigEditor() {
        @Override
        public WolfRulesConfigMutationResult applyScalarSetting(WolfRulesSetting<?> setting, String rawValue, String mutationReason) {
            return unavailable();
        }

        @Override
        public WolfRulesConfigMutationResult resetScalarSetting(WolfRulesSetting<?> setting, String mutationReason) {
            return unavailable();
        }

        @Override
        public WolfRulesConfigMutationResult applyListSetting(WolfRulesListSetting setting, Collection<String> rawEntries, String mutationReason) {
            return unavailable();
        }

        @Override
        public WolfRulesConfigMutationResult resetListSetting(WolfRulesListSetting setting, String mutationReason) {
            return unavailable();
        }

        // All four methods share this helper, so each returns a failure with the same message and
        // touches no setting.
        private WolfRulesConfigMutationResult unavailable() {
            return WolfRulesConfigMutationResult.failure("Local config editing is unavailable for this loader.");
        }
    };
}
