/*
 * Implements WolfRulesConfigAccess by forwarding every call, with its arguments unchanged, to the
 * static method of the same name on WolfRulesFabricConfig. It holds no fields, so every instance
 * gives the same answers. All results and failures are those of WolfRulesFabricConfig.
 */
package art.arcane.pepsied.config;

public final class WolfRulesFabricConfigAccess implements WolfRulesConfigAccess {
    @Override
    public boolean getBoolean(String section, String key) {
        return WolfRulesFabricConfig.getBoolean(section, key);
    }

    @Override
    public int getInt(String section, String key) {
        return WolfRulesFabricConfig.getInt(section, key);
    }

    @Override
    public double getDouble(String section, String key) {
        return WolfRulesFabricConfig.getDouble(section, key);
    }

    @Override
    public String getString(String section, String key) {
        return WolfRulesFabricConfig.getString(section, key);
    }

    @Override
    public boolean hasAutoEngageEntityTypes() {
        return WolfRulesFabricConfig.hasAutoEngageEntityTypes();
    }

    @Override
    public boolean isAutoEngageEntityType(String entityTypeId) {
        return WolfRulesFabricConfig.isAutoEngageEntityType(entityTypeId);
    }

    @Override
    public boolean isProtectedEntityType(String entityTypeId) {
        return WolfRulesFabricConfig.isProtectedEntityType(entityTypeId);
    }
}
