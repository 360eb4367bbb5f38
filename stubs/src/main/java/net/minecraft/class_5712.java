// Stand-in for Minecraft's GameEvent (intermediary class_5712), written for this project.
package net.minecraft;

public record class_5712(String name) {
    public static final class_6880<class_5712> field_28735 = class_6880.method_40223(new class_5712("eat"));
}
