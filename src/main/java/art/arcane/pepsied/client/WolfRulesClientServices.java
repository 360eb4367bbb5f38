/*
 * Holds the process-wide transport and local editor in static fields, each starting as its noop
 * implementation. Setters replace them, and callers read them again on each use.
 */
package art.arcane.pepsied.client;

import java.util.Objects;

public final class WolfRulesClientServices {
    private static WolfRulesClientConfigTransport transport = WolfRulesClientConfigTransport.noop();
    private static WolfRulesConfigEditor localEditor = WolfRulesConfigEditor.noop();

    private WolfRulesClientServices() {
    }

    public static WolfRulesClientConfigTransport transport() {
        return transport;
    }

    public static void setTransport(WolfRulesClientConfigTransport nextTransport) {
        // A null argument restores the noop transport instead of storing null, so transport()
        // never returns null; setLocalEditor follows the same rule.
        transport = Objects.requireNonNullElse(nextTransport, WolfRulesClientConfigTransport.noop());
    }

    public static WolfRulesConfigEditor localEditor() {
        return localEditor;
    }

    public static void setLocalEditor(WolfRulesConfigEditor nextLocalEditor) {
        localEditor = Objects.requireNonNullElse(nextLocalEditor, WolfRulesConfigEditor.noop());
    }
}
