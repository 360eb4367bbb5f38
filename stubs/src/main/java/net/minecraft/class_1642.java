// Stand-in for Minecraft's ZombieEntity (intermediary class_1642), written for this project.
package net.minecraft;

public class class_1642 extends class_1314 {
    public class_1642(class_1299<? extends class_1642> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void initAttributes() {
        method_5996(class_5134.field_23719).method_6192(0.23D);
        method_5996(class_5134.field_23721).method_6192(3.0D);
    }
}
