// Stand-in for Minecraft's MathHelper (intermediary class_3532), written for this project:
// the clamp, floor, ceil and max helpers the mod calls.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int method_15340(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int method_15357(double value) {
        return (int) Math.floor(value);
    }

    public static int method_15384(double value) {
        return (int) Math.ceil(value);
    }

    /** The larger of the two absolute values. */
    public static double method_15391(double a, double b) {
        return Math.max(Math.abs(a), Math.abs(b));
    }
}
