/*
 * Tags settings with a runtime apply rule; each constant carries a label that is its own name in
 * lowercase, returned by label().
 */
package art.arcane.pepsied.config;

public enum WolfRulesRuntimeApplyRule {
    LIVE_IMMEDIATE("live_immediate"),
    ON_OWNERSHIP_CHANGE("on_ownership_change"),
    ON_PLAYER_JOIN_CHECK("on_player_join_check"),
    ON_MANAGED_WOLF_TICK("on_managed_wolf_tick"),
    ON_CONFIG_RELOAD("on_config_reload"),
    PLACEHOLDER_PENDING("placeholder_pending");

    private final String label;

    WolfRulesRuntimeApplyRule(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
