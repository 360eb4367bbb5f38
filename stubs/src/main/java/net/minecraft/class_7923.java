// Stand-in for Minecraft's Registries (intermediary class_7923), written for this project: the
// entity-type registry, holding the types the stand-in game has.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>();

    static {
        for (class_1299<?> type : class_1299.all()) {
            field_41177.register(type.id(), type);
        }
    }

    private class_7923() {
    }
}
