// Stand-in for Minecraft's StatusEffects (intermediary class_1294), written for this project.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5912 = class_6880.method_40223(new class_1291("glowing"));

    private class_1294() {
    }
}
