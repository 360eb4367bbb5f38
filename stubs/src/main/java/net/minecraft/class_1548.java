// Stand-in for Minecraft's CreeperEntity (intermediary class_1548), written for this project.
package net.minecraft;

public class class_1548 extends class_1314 {
    public class_1548(class_1299<? extends class_1548> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void initAttributes() {
        method_5996(class_5134.field_23716).method_6192(20.0D);
        method_5996(class_5134.field_23719).method_6192(0.25D);
    }
}
