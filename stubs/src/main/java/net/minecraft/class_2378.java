// Stand-in for Minecraft's Registry (intermediary class_2378), written for this project: ids to
// values and back, in registration order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> idOf = new LinkedHashMap<>();

    public <V extends T> V register(class_2960 id, V value) {
        byId.put(id, value);
        idOf.put(value, id);
        return value;
    }

    public class_2960 method_10221(T value) {
        return idOf.get(value);
    }

    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    public Set<class_2960> method_10235() {
        return byId.keySet();
    }
}
