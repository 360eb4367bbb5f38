// Stand-in for Minecraft's DyeColor (intermediary class_1767), written for this project: the
// collar colours, each with its lower-case name.
package net.minecraft;

import java.util.Locale;

public enum class_1767 {
    field_7952("white"),
    field_7946("orange"),
    field_7958("magenta"),
    field_7951("light_blue"),
    field_7947("yellow"),
    field_7961("lime"),
    field_7954("pink"),
    field_7944("gray"),
    field_7967("light_gray"),
    field_7955("cyan"),
    field_7945("purple"),
    field_7966("blue"),
    field_7957("brown"),
    field_7942("green"),
    field_7964("red"),
    field_7963("black");

    private final String colorName;

    class_1767(String colorName) {
        this.colorName = colorName;
    }

    public String method_7792() {
        return colorName;
    }

    /**
     * The game's byName takes a fallback colour and matches names exactly; this stub lowercases
     * the name first and gives null when nothing matches.
     */
    public static class_1767 byName(String name) {
        for (class_1767 color : values()) {
            if (color.colorName.equals(name.toLowerCase(Locale.ROOT))) {
                return color;
            }
        }
        return null;
    }
}
