/*
 * Implements WolfRulesConfigCatalog by forwarding each call to the matching static method on
 * WolfRulesFabricConfig. allSections wraps the result in List.copyOf, which gives an unmodifiable
 * list that later changes to the source do not reach. The other methods return whatever
 * WolfRulesFabricConfig returns.
 */
package art.arcane.pepsied.config;

import java.util.List;

public final class WolfRulesFabricConfigCatalog implements WolfRulesConfigCatalog {
    @Override
    public List<String> allSections() {
        return List.copyOf(WolfRulesFabricConfig.allSections());
    }

    @Override
    public List<WolfRulesSetting<?>> settingsInSection(String section) {
        return WolfRulesFabricConfig.settingsInSection(section);
    }

    @Override
    public List<WolfRulesListSetting> listSettingsInSection(String section) {
        return WolfRulesFabricConfig.listSettingsInSection(section);
    }

    @Override
    public WolfRulesSetting<?> findSetting(String path) {
        return WolfRulesFabricConfig.findSetting(path);
    }

    @Override
    public WolfRulesListSetting findListSetting(String path) {
        return WolfRulesFabricConfig.findListSetting(path);
    }
}
