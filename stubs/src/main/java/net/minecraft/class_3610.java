// Stand-in for Minecraft's FluidState (intermediary class_3610), written for this project: the
// stand-in world has no fluids, so every state is empty.
package net.minecraft;

public final class class_3610 {
    public static final class_3610 EMPTY = new class_3610();

    private class_3610() {
    }

    public boolean method_15769() {
        return true;
    }
}
