/*
 * Four value kinds whose label() is the constant name lowercased in Locale.ROOT, such as
 * "integer".
 */
package art.arcane.pepsied.config;

import java.util.Locale;

public enum WolfRulesCommandParserType {
    BOOLEAN,
    INTEGER,
    DOUBLE,
    ENUM;

    public String label() {
        return name().toLowerCase(Locale.ROOT);
    }
}
