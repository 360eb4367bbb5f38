// Stand-in for Minecraft's RegistryKey (intermediary class_5321), written for this project: a
// registry id plus a value id, e.g. the key of a dimension.
package net.minecraft;

public final class class_5321<T> {
    private static final class_2960 ROOT = class_2960.method_60655("minecraft", "root");

    private final class_2960 registry;
    private final class_2960 value;

    /**
     * Each call makes a new key; the game interns keys so that equal ids share one object, whereas
     * here only equals matches them.
     */
    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registryKey, class_2960 value) {
        return new class_5321<>(registryKey.value, value);
    }

    public static <T> class_5321<class_2378<T>> method_29180(class_2960 registryId) {
        return new class_5321<>(ROOT, registryId);
    }

    public class_2960 method_29177() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_5321<?> key && key.registry.equals(registry) && key.value.equals(value);
    }

    @Override
    public int hashCode() {
        return registry.hashCode() * 31 + value.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
