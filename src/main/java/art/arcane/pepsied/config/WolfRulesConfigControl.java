/*
 * Defines read and write access to the config. It lists sections, keys and settings, and finds
 * scalar or list settings by path or by section and key. It edits two entity type id lists through
 * add, remove and clear methods, and exports current values as maps. WolfRulesConfigMutationHelper
 * reads getStarterWolfCount before and after a change and then calls applyMutation.
 * WolfRulesConfigSyncService builds client snapshots from the two snapshot maps. noop() returns
 * the shared NOOP instance.
 */
package art.arcane.pepsied.config;

import java.util.List;
import java.util.Map;

public interface WolfRulesConfigControl {
    /**
     * Reads return empty lists, empty maps, null from both findSetting overloads and from
     * findListSetting, and false or 0 elsewhere. Edits report nothing done, and applyMutation has
     * no effect.
     */
    WolfRulesConfigControl NOOP = new WolfRulesConfigControl() {
        @Override
        public List<String> allSections() {
            return List.of();
        }

        @Override
        public List<String> keysInSection(String section) {
            return List.of();
        }

        @Override
        public List<WolfRulesSetting<?>> allSettings() {
            return List.of();
        }

        @Override
        public List<WolfRulesSetting<?>> settingsInSection(String section) {
            return List.of();
        }

        @Override
        public WolfRulesSetting<?> findSetting(String path) {
            return null;
        }

        @Override
        public WolfRulesSetting<?> findSetting(String section, String key) {
            return null;
        }

        @Override
        public WolfRulesListSetting findListSetting(String path) {
            return null;
        }

        @Override
        public List<String> protectedEntityBlacklistEntries() {
            return List.of();
        }

        @Override
        public List<String> autoEngageEntityEntries() {
            return List.of();
        }

        @Override
        public boolean isKnownEntityType(String entityTypeId) {
            return false;
        }

        @Override
        public boolean addProtectedEntityBlacklistEntry(String entityTypeId) {
            return false;
        }

        @Override
        public boolean removeProtectedEntityBlacklistEntry(String entityTypeId) {
            return false;
        }

        @Override
        public int clearProtectedEntityBlacklistEntries() {
            return 0;
        }

        @Override
        public boolean addAutoEngageEntityEntry(String entityTypeId) {
            return false;
        }

        @Override
        public boolean removeAutoEngageEntityEntry(String entityTypeId) {
            return false;
        }

        @Override
        public int clearAutoEngageEntityEntries() {
            return 0;
        }

        @Override
        public int getStarterWolfCount() {
            return 0;
        }

        @Override
        public void applyMutation(String mutationReason) {
        }

        @Override
        public Map<String, String> runtimeScalarSnapshot() {
            return Map.of();
        }

        @Override
        public Map<String, List<String>> runtimeListSnapshot() {
            return Map.of();
        }
    };

    List<String> allSections();

    List<String> keysInSection(String section);

    List<WolfRulesSetting<?>> allSettings();

    List<WolfRulesSetting<?>> settingsInSection(String section);

    WolfRulesSetting<?> findSetting(String path);

    WolfRulesSetting<?> findSetting(String section, String key);

    WolfRulesListSetting findListSetting(String path);

    List<String> protectedEntityBlacklistEntries();

    List<String> autoEngageEntityEntries();

    boolean isKnownEntityType(String entityTypeId);

    /**
     * The NOOP returns false here and from the other add and remove methods, and 0 from both clear
     * methods.
     */
    boolean addProtectedEntityBlacklistEntry(String entityTypeId);

    boolean removeProtectedEntityBlacklistEntry(String entityTypeId);

    int clearProtectedEntityBlacklistEntries();

    boolean addAutoEngageEntityEntry(String entityTypeId);

    boolean removeAutoEngageEntityEntry(String entityTypeId);

    int clearAutoEngageEntityEntries();

    /**
     * WolfRulesConfigMutationHelper reads this before a change and again after it. When the two
     * values differ, it grants missing starter wolves to online players.
     */
    int getStarterWolfCount();

    /**
     * The mutation helper calls this once after each change that reported changed, even when no
     * server is given. Reasons from the config screen look like "screen:set_scalar
     * core_stats.attackDamage".
     */
    void applyMutation(String mutationReason);

    /**
     * WolfRulesConfigSyncService puts this map and runtimeListSnapshot into every snapshot it
     * sends back, read after any change.
     */
    Map<String, String> runtimeScalarSnapshot();

    Map<String, List<String>> runtimeListSnapshot();

    static WolfRulesConfigControl noop() {
        return NOOP;
    }
}
