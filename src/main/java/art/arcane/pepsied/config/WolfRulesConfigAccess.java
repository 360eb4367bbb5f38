/*
 * Defines how code reads typed config values by section and key. It also answers yes/no checks on
 * entity type ids through hasAutoEngageEntityTypes, isAutoEngageEntityType and
 * isProtectedEntityType. Callers that need a harmless default can use noop(), which returns the
 * same shared NOOP instance on every call.
 */
package art.arcane.pepsied.config;

public interface WolfRulesConfigAccess {
    /**
     * Every lookup returns false, 0, 0.0 or an empty string, and no entity type is reported, so
     * reads never fail but carry no settings.
     */
    WolfRulesConfigAccess NOOP = new WolfRulesConfigAccess() {
        @Override
        public boolean getBoolean(String section, String key) {
            return false;
        }

        @Override
        public int getInt(String section, String key) {
            return 0;
        }

        @Override
        public double getDouble(String section, String key) {
            return 0.0D;
        }

        @Override
        public String getString(String section, String key) {
            return "";
        }

        @Override
        public boolean hasAutoEngageEntityTypes() {
            return false;
        }

        @Override
        public boolean isAutoEngageEntityType(String entityTypeId) {
            return false;
        }

        @Override
        public boolean isProtectedEntityType(String entityTypeId) {
            return false;
        }
    };

    boolean getBoolean(String section, String key);

    int getInt(String section, String key);

    double getDouble(String section, String key);

    String getString(String section, String key);

    boolean hasAutoEngageEntityTypes();

    boolean isAutoEngageEntityType(String entityTypeId);

    boolean isProtectedEntityType(String entityTypeId);

    static WolfRulesConfigAccess noop() {
        return NOOP;
    }
}
