// Stand-in for Minecraft's LookControl (intermediary class_1333), written for this project: turns
// the mob to face an entity.
package net.minecraft;

public class class_1333 {
    private final class_1308 mob;

    public class_1333(class_1308 mob) {
        this.mob = mob;
    }

    public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
        double dx = entity.method_23317() - mob.method_23317();
        double dy = entity.method_33571().field_1351 - mob.method_33571().field_1351;
        double dz = entity.method_23321() - mob.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        mob.setRotation((float) Math.toDegrees(Math.atan2(-dx, dz)), (float) -Math.toDegrees(Math.atan2(dy, horizontal)));
    }
}
