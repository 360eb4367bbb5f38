/*
 * Defines lookups over config settings: the section names, the scalar and list settings in a
 * section, and either kind of setting by path. noop() returns the shared NOOP instance.
 */
package art.arcane.pepsied.config;

import java.util.List;

public interface WolfRulesConfigCatalog {
    /**
     * Every list is empty and both find methods return null, so callers must treat null as an
     * unknown path.
     */
    WolfRulesConfigCatalog NOOP = new WolfRulesConfigCatalog() {
        @Override
        public List<String> allSections() {
            return List.of();
        }

        @Override
        public List<WolfRulesSetting<?>> settingsInSection(String section) {
            return List.of();
        }

        @Override
        public List<WolfRulesListSetting> listSettingsInSection(String section) {
            return List.of();
        }

        @Override
        public WolfRulesSetting<?> findSetting(String path) {
            return null;
        }

        @Override
        public WolfRulesListSetting findListSetting(String path) {
            return null;
        }
    };

    List<String> allSections();

    List<WolfRulesSetting<?>> settingsInSection(String section);

    List<WolfRulesListSetting> listSettingsInSection(String section);

    WolfRulesSetting<?> findSetting(String path);

    WolfRulesListSetting findListSetting(String path);

    static WolfRulesConfigCatalog noop() {
        return NOOP;
    }
}
