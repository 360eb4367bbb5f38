// Stand-in for Minecraft's Items (intermediary class_1802), written for this project: the items
// the mod and the stand-in game hand out.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1802 {
    private static final Map<String, class_1792> BY_NAME = new LinkedHashMap<>();

    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8606 = register("bone");
    public static final class_1792 field_8511 = register("rotten_flesh");

    private class_1802() {
    }

    private static class_1792 register(String name) {
        class_1792 item = new class_1792(name);
        BY_NAME.put(name, item);
        return item;
    }

    public static class_1792 byName(String name) {
        return BY_NAME.get(name.startsWith("minecraft:") ? name.substring("minecraft:".length()) : name);
    }
}
