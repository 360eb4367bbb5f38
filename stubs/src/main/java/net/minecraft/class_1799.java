// Stand-in for Minecraft's ItemStack (intermediary class_1799), written for this project: an item
// and a count.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * Gives the stored item even after the count drops to zero, whereas the game's getItem gives
     * air for an empty stack.
     */
    public class_1792 item() {
        return item;
    }

    public boolean method_31574(class_1792 other) {
        return item == other;
    }

    public int method_7947() {
        return count;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    @Override
    public String toString() {
        return method_7960() ? "empty" : count + " " + item.name();
    }
}
