// Stand-in for Minecraft's WolfEntity (intermediary class_1493), written for this project: collar,
// anger, the bone-taming and sit-toggling interaction, offspring, tail angle and the wolf's goals.
package net.minecraft;

import java.util.UUID;

public class class_1493 extends class_1321 {
    private static final double WILD_MAX_HEALTH = 8.0D;
    private static final double TAMED_MAX_HEALTH = 20.0D;

    private class_1767 collarColor = class_1767.field_7964;
    private UUID angryAt;
    private int angerTime;

    public class_1493(class_1299<? extends class_1493> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void initAttributes() {
        method_5996(class_5134.field_23716).method_6192(WILD_MAX_HEALTH);
        method_5996(class_5134.field_23719).method_6192(0.3D);
        method_5996(class_5134.field_23721).method_6192(4.0D);
        method_5996(class_5134.field_23717).method_6192(16.0D);
    }

    @Override
    protected void method_5959() {
        // Only the sit, melee and follow goals are set up here, with no target goals; the game's
        // wolf adds swimming, wandering, begging, fleeing and targeting goals.
        field_6201.method_6277(2, new class_1386(this));
        field_6201.method_6277(5, new class_1366(this, 1.0D, true));
        field_6201.method_6277(6, new class_1350(this, 1.0D, 10.0F, 2.0F));
    }

    @Override
    protected void updateAttributesForTamed() {
        method_5996(class_5134.field_23716).method_6192(method_6181() ? TAMED_MAX_HEALTH : WILD_MAX_HEALTH);
        method_6033(method_6181() ? method_6063() : Math.min(method_6032(), method_6063()));
    }

    public class_1767 method_6713() {
        return collarColor;
    }

    public void setCollarColor(class_1767 color) {
        this.collarColor = color;
    }

    public UUID method_29508() {
        return angryAt;
    }

    public void method_29513(UUID nextAngryAt) {
        this.angryAt = nextAngryAt;
    }

    public void method_29514(int ticks) {
        this.angerTime = ticks;
    }

    public boolean method_29511() {
        return angerTime > 0;
    }

    /** A wolf never wants a creeper, nor a tamed wolf of its own owner. */
    public boolean method_6178(class_1309 target, class_1309 owner) {
        // The game also refuses ghasts, tamed horses, any other tamed animal, and players the
        // owner may not harm; this stub checks only creepers and wolves.
        if (target instanceof class_1548) {
            return false;
        }
        if (target instanceof class_1493 other && other.method_6181() && owner != null) {
            return !owner.method_5667().equals(other.method_6139());
        }
        return true;
    }

    /** A quarter turn when tamed, a tenth when wild, straight up while angry. */
    public float method_6714() {
        if (method_29511()) {
            return (float) Math.PI * 0.5F;
        }
        // The tamed angle is fixed here, while in the game it falls as the wolf loses health.
        return (float) Math.PI * (method_6181() ? 0.5F : 0.2F);
    }

    @Override
    public class_1493 method_6717(class_3218 level, class_1296 mate) {
        class_1493 child = class_1299.field_6055.method_5883(level);
        child.method_7217(true);
        if (method_6181()) {
            child.method_6174(method_6139());
            child.method_6173(true, true);
        }
        return child;
    }

    /**
     * A bone on a wild wolf tames it to the player one time in three, taking a bone from a
     * survival player; the owner's empty hand toggles the ordered-to-sit flag.
     */
    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Unlike the game, a wolf that is angry can still be tamed with a bone here.
        if (!method_6181() && stack.method_31574(class_1802.field_8606)) {
            if (!player.method_31549().field_7477) {
                stack.method_7934(1);
            }
            if (world.field_9229.method_43048(3) == 0) {
                method_6170(player);
                method_5942().method_6340();
                method_5980(null);
                method_24346(true);
                world.method_8421(this, (byte) 7);
            } else {
                world.method_8421(this, (byte) 6);
            }
            return class_1269.field_5812;
        }
        // Only an empty hand toggles sitting here, and the wolf's target is kept; in the game the
        // owner toggles it with any click that feeding or dyeing doesn't use, and the target is
        // cleared.
        if (method_6181() && method_6171(player) && stack.method_7960()) {
            method_24346(!method_24345());
            method_5942().method_6340();
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    @Override
    public void tick() {
        super.tick();
        if (angerTime > 0) {
            angerTime--;
        }
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        class_1767 color = class_1767.byName(nbt.method_10558("CollarColor"));
        collarColor = color != null ? color : class_1767.field_7964;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10582("CollarColor", collarColor.method_7792());
    }
}
