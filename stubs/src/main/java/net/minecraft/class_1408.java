// Stand-in for Minecraft's EntityNavigation (intermediary class_1408), written for this project:
// the mob walks straight toward the entity it is sent to, a step each tick (its movement speed
// times the speed factor), and stops within a block of it.
package net.minecraft;

public class class_1408 {
    private static final double ARRIVAL_DISTANCE = 1.0D;

    private final class_1308 mob;
    private class_1297 target;
    private double speed;

    public class_1408(class_1308 mob) {
        this.mob = mob;
    }

    public boolean method_6335(class_1297 entity, double nextSpeed) {
        this.target = entity;
        this.speed = nextSpeed;
        return true;
    }

    public void method_6340() {
        this.target = null;
    }

    public boolean isIdle() {
        return target == null;
    }

    public void tick() {
        if (target == null) {
            return;
        }
        if (target.method_31481() || target.method_37908() != mob.method_37908()) {
            target = null;
            return;
        }
        double dx = target.method_23317() - mob.method_23317();
        double dy = target.method_23318() - mob.method_23318();
        double dz = target.method_23321() - mob.method_23321();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance <= ARRIVAL_DISTANCE) {
            target = null;
            return;
        }
        double step = Math.min(speed * mob.method_45325(class_5134.field_23719), distance - ARRIVAL_DISTANCE);
        mob.setPosition(mob.method_23317() + dx / distance * step, mob.method_23318() + dy / distance * step, mob.method_23321() + dz / distance * step);
        mob.setRotation((float) Math.toDegrees(Math.atan2(-dx, dz)), mob.method_36455());
    }
}
