// Stand-in for Minecraft's EntityAttributes (intermediary class_5134), written for this project:
// the attributes the mod reads and overrides.
package net.minecraft;

public final class class_5134 {
    public static final class_6880<class_1320> field_23716 = attribute("max_health", 20.0D);
    public static final class_6880<class_1320> field_23717 = attribute("follow_range", 32.0D);
    public static final class_6880<class_1320> field_23719 = attribute("movement_speed", 0.7D);
    public static final class_6880<class_1320> field_23721 = attribute("attack_damage", 2.0D);
    public static final class_6880<class_1320> field_23724 = attribute("armor", 0.0D);
    public static final class_6880<class_1320> field_23725 = attribute("armor_toughness", 0.0D);
    public static final class_6880<class_1320> field_47761 = attribute("step_height", 0.6D);

    private class_5134() {
    }

    /**
     * Gives each attribute only a name and a default; the game's attributes also clamp values to
     * ranges, such as armor to 0 to 30.
     */
    private static class_6880<class_1320> attribute(String name, double defaultValue) {
        return class_6880.method_40223(new class_1320(name, defaultValue));
    }
}
