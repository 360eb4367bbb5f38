// Stand-in for Minecraft's VoxelShapes (intermediary class_259), written for this project.
package net.minecraft;

public final class class_259 {
    private static final class_265 EMPTY = new class_265(null);

    private class_259() {
    }

    public static class_265 method_1078(class_238 box) {
        return new class_265(box);
    }

    public static class_265 method_1073() {
        return EMPTY;
    }
}
