// Stand-in for Minecraft's VisibilityCache (intermediary class_1413), written for this project: on
// the open flat world an entity sees everything in its own level.
package net.minecraft;

public class class_1413 {
    private final class_1308 mob;

    public class_1413(class_1308 mob) {
        this.mob = mob;
    }

    public boolean method_6369(class_1297 entity) {
        return entity.method_37908() == mob.method_37908();
    }
}
