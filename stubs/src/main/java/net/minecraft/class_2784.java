// Stand-in for Minecraft's WorldBorder (intermediary class_2784), written for this project: the
// default border, centred on 0, 0.
package net.minecraft;

public class class_2784 {
    private static final double HALF_SIZE = 29_999_984.0D;

    public double method_11976() {
        return -HALF_SIZE;
    }

    public double method_11958() {
        return -HALF_SIZE;
    }

    public double method_11963() {
        return HALF_SIZE;
    }

    public double method_11977() {
        return HALF_SIZE;
    }
}
