/*
 * Defines the mod identifier constant and a bootstrap entry point that takes a loader name.
 */
package art.arcane.pepsied.common;

public final class WolfRulesCommon {
    public static final String MOD_ID = "wolfrules";

    private WolfRulesCommon() {
    }

    public static void bootstrap(String loader) {
    }
}
