// Stand-in for Minecraft's EntityType (intermediary class_1299), written for this project: the
// entity types of the stand-in game, each with its id, size and constructor.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public final class class_1299<T extends class_1297> {
    private static final List<class_1299<?>> ALL = new ArrayList<>();

    public static final class_1299<class_1493> field_6055 = register("wolf", 0.6F, 0.85F, class_1493::new);
    public static final class_1299<class_1642> field_6051 = register("zombie", 0.6F, 1.95F, class_1642::new);
    public static final class_1299<class_1641> field_6054 = register("zombie_villager", 0.6F, 1.95F, class_1641::new);
    public static final class_1299<class_1613> field_6137 = register("skeleton", 0.6F, 1.99F, class_1613::new);
    public static final class_1299<class_1548> field_6046 = register("creeper", 0.6F, 1.7F, class_1548::new);
    public static final class_1299<class_1542> field_6052 = register("item", 0.25F, 0.25F, class_1542::new);
    public static final class_1299<class_1657> field_6097 = register("player", 0.6F, 1.8F, null);

    private final class_2960 id;
    private final class_4048 dimensions;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    private class_1299(class_2960 id, class_4048 dimensions, BiFunction<class_1299<T>, class_1937, T> factory) {
        this.id = id;
        this.dimensions = dimensions;
        this.factory = factory;
    }

    private static <T extends class_1297> class_1299<T> register(String name, float width, float height, BiFunction<class_1299<T>, class_1937, T> factory) {
        class_1299<T> type = new class_1299<>(class_2960.method_60655("minecraft", name), new class_4048(width, height), factory);
        ALL.add(type);
        return type;
    }

    static List<class_1299<?>> all() {
        return ALL;
    }

    /** The type with that name, with or without the minecraft: prefix; null when unknown. */
    public static class_1299<?> byName(String name) {
        class_2960 wanted = class_2960.method_12829(name);
        for (class_1299<?> type : ALL) {
            if (type.id.equals(wanted)) {
                return type;
            }
        }
        return null;
    }

    public class_2960 id() {
        return id;
    }

    public String shortName() {
        return id.method_12832();
    }

    /** A new entity of this type in the world; null for types the game makes itself (players). */
    public T method_5883(class_1937 world) {
        return factory == null ? null : factory.apply(this, world);
    }

    public class_4048 method_18386() {
        return dimensions;
    }

    @Override
    public String toString() {
        return "entity." + id.method_12836() + "." + id.method_12832();
    }
}
