/*
 * Adapts the static methods of WolfRulesFabricConfig to the WolfRulesConfigControl interface, so
 * callers can work through an instance instead of the static class. Every method forwards its
 * arguments to one static call. allSections, keysInSection and allSettings wrap the result in
 * List.copyOf, giving an unmodifiable copy that throws on null elements; the other list and map
 * results are passed through as returned. The class holds no state of its own, so any shared state
 * or call order comes from the static config.
 */
package art.arcane.pepsied.config;

import java.util.List;
import java.util.Map;

/**
 * Fabric-core config control backed by {@link WolfRulesFabricConfig}.
 */
public final class WolfRulesFabricConfigControl implements WolfRulesConfigControl {
    @Override
    public List<String> allSections() {
        // List.copyOf throws NullPointerException if the static result holds a null element.
        return List.copyOf(WolfRulesFabricConfig.allSections());
    }

    @Override
    public List<String> keysInSection(String section) {
        return List.copyOf(WolfRulesFabricConfig.keysInSection(section));
    }

    @Override
    public List<WolfRulesSetting<?>> allSettings() {
        return List.copyOf(WolfRulesFabricConfig.allSettings());
    }

    @Override
    public List<WolfRulesSetting<?>> settingsInSection(String section) {
        // Unlike allSettings, this result is returned without a copy, so whether it can be
        // modified depends on the static method.
        return WolfRulesFabricConfig.settingsInSection(section);
    }

    @Override
    public WolfRulesSetting<?> findSetting(String path) {
        return WolfRulesFabricConfig.findSetting(path);
    }

    @Override
    public WolfRulesSetting<?> findSetting(String section, String key) {
        return WolfRulesFabricConfig.findSetting(section, key);
    }

    @Override
    public WolfRulesListSetting findListSetting(String path) {
        return WolfRulesFabricConfig.findListSetting(path);
    }

    @Override
    public List<String> protectedEntityBlacklistEntries() {
        return WolfRulesFabricConfig.protectedEntityBlacklistEntries();
    }

    @Override
    public List<String> autoEngageEntityEntries() {
        return WolfRulesFabricConfig.autoEngageEntityEntries();
    }

    @Override
    public boolean isKnownEntityType(String entityTypeId) {
        return WolfRulesFabricConfig.isKnownEntityType(entityTypeId);
    }

    @Override
    public boolean addProtectedEntityBlacklistEntry(String entityTypeId) {
        return WolfRulesFabricConfig.addProtectedEntityBlacklistEntry(entityTypeId);
    }

    @Override
    public boolean removeProtectedEntityBlacklistEntry(String entityTypeId) {
        return WolfRulesFabricConfig.removeProtectedEntityBlacklistEntry(entityTypeId);
    }

    @Override
    public int clearProtectedEntityBlacklistEntries() {
        return WolfRulesFabricConfig.clearProtectedEntityBlacklistEntries();
    }

    @Override
    public boolean addAutoEngageEntityEntry(String entityTypeId) {
        return WolfRulesFabricConfig.addAutoEngageEntityEntry(entityTypeId);
    }

    @Override
    public boolean removeAutoEngageEntityEntry(String entityTypeId) {
        return WolfRulesFabricConfig.removeAutoEngageEntityEntry(entityTypeId);
    }

    @Override
    public int clearAutoEngageEntityEntries() {
        return WolfRulesFabricConfig.clearAutoEngageEntityEntries();
    }

    @Override
    public int getStarterWolfCount() {
        // Looks the value up by the literal section "taming" and key "starterWolfCount", so
        // renaming that setting means changing these strings too.
        return WolfRulesFabricConfig.getInt("taming", "starterWolfCount");
    }

    @Override
    public void applyMutation(String mutationReason) {
        WolfRulesFabricConfig.applyMutation(mutationReason);
    }

    @Override
    public Map<String, String> runtimeScalarSnapshot() {
        // Uses the string-valued snapshot, so every map value comes back as a String whatever the
        // setting's type.
        return WolfRulesFabricConfig.runtimeScalarSnapshotAsStrings();
    }

    @Override
    public Map<String, List<String>> runtimeListSnapshot() {
        return WolfRulesFabricConfig.runtimeListSnapshot();
    }
}
