// Stand-in for Minecraft's FollowOwnerGoal (intermediary class_1350), written for this project: a
// tamed animal further from its owner than the start distance walks to them, and teleports to
// them when twelve blocks or more away.
package net.minecraft;

public class class_1350 extends class_1352 {
    private final class_1321 field_6448;
    private class_1309 field_6444;
    private final class_1408 field_6446;
    private final double field_6442;
    private int field_6443;
    private final float field_6449;
    private final float field_6450;

    public class_1350(class_1321 tameable, double speed, float startDistance, float stopDistance) {
        this.field_6448 = tameable;
        this.field_6446 = tameable.method_5942();
        this.field_6442 = speed;
        this.field_6449 = startDistance;
        this.field_6450 = stopDistance;
    }

    @Override
    public boolean method_6264() {
        class_1309 owner = field_6448.method_35057();
        if (owner == null || field_6448.method_24345() || field_6448.method_5765()) {
            return false;
        }
        // The game also refuses to start when the owner is a spectator or the animal is leashed,
        // and it changes water pathfinding penalties on start and stop; this stub does neither.
        if (field_6448.method_5858(owner) < field_6449 * field_6449) {
            return false;
        }
        this.field_6444 = owner;
        return true;
    }

    @Override
    public boolean method_6266() {
        return field_6444 != null && !field_6446.isIdle() && !field_6448.method_24345()
                && field_6448.method_5858(field_6444) > field_6450 * field_6450;
    }

    @Override
    public void method_6269() {
        field_6443 = 0;
    }

    @Override
    public void method_6270() {
        field_6444 = null;
        field_6446.method_6340();
    }

    @Override
    public void method_6268() {
        if (field_6444 == null) {
            return;
        }
        field_6448.method_5988().method_6226(field_6444, 10.0F, field_6448.method_5978());
        if (--field_6443 > 0) {
            return;
        }
        field_6443 = method_38847(10);
        if (field_6448.method_5858(field_6444) >= 144.0D) {
            field_6448.method_60713();
        } else {
            field_6446.method_6335(field_6444, field_6442);
        }
    }
}
