// Stand-in for Minecraft's NbtCompound (intermediary class_2487), written for this project: named
// values of the NBT kinds the mod and the stand-in game store (byte, int, long, float, double,
// string, compound). Type ids follow NBT: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string,
// 10 compound, 99 any number.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

public class class_2487 implements class_2520 {
    /** Stand-in for the compound codec: saving a compound keeps a copy of it. */
    public static final UnaryOperator<class_2487> field_25128 = class_2487::method_10553;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean method_10573(String key, int type) {
        Object value = values.get(key);
        if (value == null) {
            return false;
        }
        return type == 99 ? value instanceof Number : typeOf(value) == type;
    }

    private static int typeOf(Object value) {
        if (value instanceof Byte) {
            return 1;
        } else if (value instanceof Integer) {
            return 3;
        } else if (value instanceof Long) {
            return 4;
        } else if (value instanceof Float) {
            return 5;
        } else if (value instanceof Double) {
            return 6;
        } else if (value instanceof String) {
            return 8;
        }
        // Any stored value that is not one of the listed kinds counts as a compound here, while
        // Minecraft gives lists and other element kinds their own type ids.
        return 10;
    }

    public Set<String> method_10541() {
        return values.keySet();
    }

    private Number number(String key) {
        return values.get(key) instanceof Number number ? number : 0;
    }

    public boolean method_10577(String key) {
        return number(key).byteValue() != 0;
    }

    public int method_10550(String key) {
        return number(key).intValue();
    }

    public long method_10537(String key) {
        return number(key).longValue();
    }

    public float method_10583(String key) {
        return number(key).floatValue();
    }

    public double method_10574(String key) {
        return number(key).doubleValue();
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String string ? string : "";
    }

    /** The stored compound itself, so changes to it stay; an empty one when absent. */
    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public void method_10556(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public void method_10548(String key, float value) {
        values.put(key, value);
    }

    public void method_10549(String key, double value) {
        values.put(key, value);
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    /**
     * Returns the element just stored; Minecraft's put returns the element the key held before, or
     * null.
     */
    public class_2520 method_10566(String key, class_2520 element) {
        values.put(key, element);
        return element;
    }

    public void method_10551(String key) {
        values.remove(key);
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            copy.values.put(entry.getKey(), value instanceof class_2520 element ? element.method_10707() : value);
        }
        return copy;
    }

    @Override
    public class_2520 method_10707() {
        return method_10553();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public String toString() {
        // Prints the backing map as Java does, such as {a=1}; Minecraft prints SNBT with typed
        // suffixes, such as {a:1b}.
        return values.toString();
    }
}
