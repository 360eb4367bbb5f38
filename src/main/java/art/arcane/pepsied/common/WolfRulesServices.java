/*
 * Static holders for the config access, catalog and control services. Each one starts as its noop
 * implementation and can be replaced through its setter. Because every setter turns null into the
 * noop instance, each getter always returns a non-null service. Callers that read a service before
 * it is set receive the noop version.
 */
package art.arcane.pepsied.common;

import art.arcane.pepsied.config.WolfRulesConfigAccess;
import art.arcane.pepsied.config.WolfRulesConfigCatalog;
import art.arcane.pepsied.config.WolfRulesConfigControl;

import java.util.Objects;

public final class WolfRulesServices {
    private static WolfRulesConfigAccess configAccess = WolfRulesConfigAccess.noop();
    private static WolfRulesConfigCatalog configCatalog = WolfRulesConfigCatalog.noop();
    private static WolfRulesConfigControl configControl = WolfRulesConfigControl.noop();

    private WolfRulesServices() {
    }

    public static WolfRulesConfigAccess config() {
        return configAccess;
    }

    /**
     * Passing null resets the holder to the noop implementation instead of storing null.
     */
    public static void setConfigAccess(WolfRulesConfigAccess nextConfigAccess) {
        configAccess = Objects.requireNonNullElse(nextConfigAccess, WolfRulesConfigAccess.noop());
    }

    public static WolfRulesConfigCatalog configCatalog() {
        return configCatalog;
    }

    public static void setConfigCatalog(WolfRulesConfigCatalog nextConfigCatalog) {
        configCatalog = Objects.requireNonNullElse(nextConfigCatalog, WolfRulesConfigCatalog.noop());
    }

    public static WolfRulesConfigControl configControl() {
        return configControl;
    }

    public static void setConfigControl(WolfRulesConfigControl nextConfigControl) {
        configControl = Objects.requireNonNullElse(nextConfigControl, WolfRulesConfigControl.noop());
    }
}
