// Stand-in for Minecraft's BlockState (intermediary class_2680), written for this project: the one
// state of a block, with its collision shape.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    public class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 getBlock() {
        return block;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public class_265 method_26220(class_1922 world, class_2338 pos) {
        return block.solid()
                ? class_259.method_1078(new class_238(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1))
                : class_259.method_1073();
    }

    public boolean method_26206(class_1922 world, class_2338 pos, class_2350 side) {
        return block.solid();
    }

    public class_3610 method_26227() {
        return class_3610.EMPTY;
    }
}
