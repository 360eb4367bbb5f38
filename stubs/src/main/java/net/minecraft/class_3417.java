// Stand-in for Minecraft's SoundEvents (intermediary class_3417), written for this project.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_20614 = new class_3414(class_2960.method_60655("minecraft", "entity.generic.eat"));

    private class_3417() {
    }
}
