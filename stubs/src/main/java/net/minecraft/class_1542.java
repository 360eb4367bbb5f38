// Stand-in for Minecraft's ItemEntity (intermediary class_1542), written for this project: a stack
// lying in the world.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;
    private int pickupDelay;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1799 method_6983() {
        return stack;
    }

    public void method_6979(class_1799 nextStack) {
        this.stack = nextStack;
    }

    public boolean method_6977() {
        return pickupDelay > 0;
    }

    @Override
    public void tick() {
        super.tick();
        // The game leaves a delay of 32767 as never ending, and also ages the item until it
        // despawns; this stub does neither.
        if (pickupDelay > 0) {
            pickupDelay--;
        }
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        class_1792 item = class_1802.byName(nbt.method_10558("Item"));
        stack = item != null ? new class_1799(item, nbt.method_10550("Count")) : class_1799.field_8037;
        pickupDelay = nbt.method_10550("PickupDelay");
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10582("Item", stack.item().name());
        nbt.method_10569("Count", stack.method_7947());
        nbt.method_10569("PickupDelay", pickupDelay);
    }
}
