// Stand-in for Minecraft's MeleeAttackGoal (intermediary class_1366), written for this project:
// chase the target and hit it when in reach and cooled down.
package net.minecraft;

public class class_1366 extends class_1352 {
    protected final class_1314 field_6503;
    private final double speed;
    private int cooldown;

    public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
        this.field_6503 = mob;
        this.speed = speed;
    }

    @Override
    public boolean method_6264() {
        class_1309 target = field_6503.method_5968();
        return target != null && target.method_5805() && !(field_6503 instanceof class_1321 tameable && tameable.method_24345());
    }

    @Override
    public void method_6269() {
        field_6503.method_5942().method_6335(field_6503.method_5968(), speed);
        cooldown = 0;
    }

    @Override
    public void method_6270() {
        field_6503.method_5942().method_6340();
    }

    @Override
    public void method_6268() {
        class_1309 target = field_6503.method_5968();
        if (target == null) {
            return;
        }
        field_6503.method_5988().method_6226(target, 30.0F, 30.0F);
        cooldown = Math.max(cooldown - 1, 0);
        if (method_53715(target)) {
            cooldown = method_28349();
            field_6503.method_6121(target);
        }
        field_6503.method_5942().method_6335(target, speed);
    }

    /** Within the mob's default reach (twice its width, plus half a block) and cooled down. */
    protected boolean method_53715(class_1309 target) {
        double reach = field_6503.method_5864().method_18386().width() * 2.0D + 0.5D;
        return method_28347() && field_6503.method_5858(target) <= reach * reach && field_6503.method_5985().method_6369(target);
    }

    protected boolean method_28347() {
        return cooldown <= 0;
    }

    protected int method_28349() {
        return method_38847(20);
    }
}
