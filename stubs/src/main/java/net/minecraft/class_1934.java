// Stand-in for Minecraft's GameMode (intermediary class_1934), written for this project.
package net.minecraft;

import java.util.Locale;

/**
 * An unknown name gives null in this stub; Minecraft's one-argument GameMode.byName falls back to
 * survival instead.
 */
public enum class_1934 {
    field_9215("survival"),
    field_9220("creative"),
    field_9216("adventure"),
    field_9219("spectator");

    private final String modeName;

    class_1934(String modeName) {
        this.modeName = modeName;
    }

    public String modeName() {
        return modeName;
    }

    public static class_1934 byName(String name) {
        for (class_1934 mode : values()) {
            if (mode.modeName.equals(name.toLowerCase(Locale.ROOT))) {
                return mode;
            }
        }
        return null;
    }
}
