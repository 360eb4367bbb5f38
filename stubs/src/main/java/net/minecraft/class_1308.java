// Stand-in for Minecraft's MobEntity (intermediary class_1308), written for this project: a target,
// goals run by a goal selector, navigation, look control and the mob's own interaction.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    protected final class_1355 field_6201 = new class_1355();
    private final class_1408 navigation = new class_1408(this);
    private final class_1333 lookControl = new class_1333(this);
    private final class_1413 visibilityCache = new class_1413(this);
    private class_1309 target;

    protected class_1308(class_1299<?> type, class_1937 world) {
        super(type, world);
        method_5959();
    }

    /** Adds the mob's goals; called once from the constructor. */
    protected void method_5959() {
    }

    public class_1309 method_5968() {
        return target;
    }

    public void method_5980(class_1309 nextTarget) {
        this.target = nextTarget;
    }

    public class_1408 method_5942() {
        return navigation;
    }

    public class_1333 method_5988() {
        return lookControl;
    }

    public class_1413 method_5985() {
        return visibilityCache;
    }

    public int method_5978() {
        return 40;
    }

    public class_1355 goalSelector() {
        return field_6201;
    }

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        return method_5992(player, hand);
    }

    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    @Override
    public void tick() {
        super.tick();
        if (target != null && !target.method_5805()) {
            target = null;
        }
        field_6201.tick();
        navigation.tick();
    }
}
