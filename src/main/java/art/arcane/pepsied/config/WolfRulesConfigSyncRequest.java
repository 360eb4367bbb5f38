/*
 * Immutable request to set or reset one scalar or list setting by path. Each factory fills only
 * the fields its action uses, leaving the scalar value as "" and the list empty otherwise.
 */
package art.arcane.pepsied.config;

import java.util.List;

public final class WolfRulesConfigSyncRequest {
    private final Action action;
    private final String path;
    private final String scalarValue;
    private final List<String> listValues;

    /**
     * Selects which helper call WolfRulesConfigSyncService makes; each constant matches one
     * factory below.
     */
    public enum Action {
        SET_SCALAR,
        RESET_SCALAR,
        SET_LIST,
        RESET_LIST
    }

    private WolfRulesConfigSyncRequest(Action action, String path, String scalarValue, List<String> listValues) {
        this.action = action;
        this.path = path;
        this.scalarValue = scalarValue;
        // List.copyOf makes an unmodifiable copy and throws NullPointerException for a null list
        // or a null element, so setList rejects nulls when the request is built.
        this.listValues = List.copyOf(listValues);
    }

    public static WolfRulesConfigSyncRequest setScalar(String path, String scalarValue) {
        return new WolfRulesConfigSyncRequest(Action.SET_SCALAR, path, scalarValue, List.of());
    }

    public static WolfRulesConfigSyncRequest resetScalar(String path) {
        return new WolfRulesConfigSyncRequest(Action.RESET_SCALAR, path, "", List.of());
    }

    /**
     * Later changes to values do not reach the request, since the constructor copies it.
     */
    public static WolfRulesConfigSyncRequest setList(String path, List<String> values) {
        return new WolfRulesConfigSyncRequest(Action.SET_LIST, path, "", values);
    }

    public static WolfRulesConfigSyncRequest resetList(String path) {
        return new WolfRulesConfigSyncRequest(Action.RESET_LIST, path, "", List.of());
    }

    public Action action() {
        return this.action;
    }

    public String path() {
        return this.path;
    }

    public String scalarValue() {
        return this.scalarValue;
    }

    public List<String> listValues() {
        return this.listValues;
    }
}
