// Stand-in for Minecraft's SkeletonEntity (intermediary class_1613), written for this project.
package net.minecraft;

public class class_1613 extends class_1314 {
    public class_1613(class_1299<? extends class_1613> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void initAttributes() {
        method_5996(class_5134.field_23719).method_6192(0.25D);
    }
}
