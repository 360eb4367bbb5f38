// Stand-in for Minecraft's VoxelShape (intermediary class_265), written for this project: one box
// or nothing.
package net.minecraft;

public final class class_265 {
    private final class_238 box;

    class_265(class_238 box) {
        this.box = box;
    }

    public boolean method_1110() {
        return box == null;
    }

    public class_238 box() {
        return box;
    }
}
