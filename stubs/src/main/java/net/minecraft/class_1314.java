// Stand-in for Minecraft's PathAwareEntity (intermediary class_1314), written for this project.
package net.minecraft;

public abstract class class_1314 extends class_1308 {
    protected class_1314(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
