// Stand-in for Minecraft's Blocks (intermediary class_2246), written for this project: the blocks
// of the flat world and the portal blocks the mod checks for.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2246 {
    private static final Map<String, class_2248> BY_NAME = new LinkedHashMap<>();

    public static final class_2248 field_10124 = register("air", false);
    public static final class_2248 field_10340 = register("stone", true);
    public static final class_2248 field_10540 = register("obsidian", true);
    public static final class_2248 field_22423 = register("crying_obsidian", true);
    public static final class_2248 field_10316 = register("nether_portal", false);
    public static final class_2248 field_10027 = register("end_portal", false);
    public static final class_2248 field_10613 = register("end_gateway", false);

    private class_2246() {
    }

    private static class_2248 register(String name, boolean solid) {
        class_2248 block = new class_2248(solid);
        BY_NAME.put(name, block);
        return block;
    }

    /** The block of that name, with or without the minecraft: prefix; null when unknown. */
    public static class_2248 byName(String name) {
        return BY_NAME.get(name.startsWith("minecraft:") ? name.substring("minecraft:".length()) : name);
    }
}
