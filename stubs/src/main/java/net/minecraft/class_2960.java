// Stand-in for Minecraft's Identifier (intermediary class_2960), written for this project: a
// namespace:path id with the characters the game accepts.
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Builds an id, throwing when either part holds a character ids may not have. */
    public static class_2960 method_60655(String namespace, String path) {
        if (!isValid(namespace, false) || !isValid(path, true)) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id: " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    /** Parses "namespace:path" or a bare path in the minecraft namespace; null when invalid. */
    public static class_2960 method_12829(String text) {
        if (text == null) {
            return null;
        }
        int colon = text.indexOf(':');
        String namespace = colon >= 0 ? text.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? text.substring(colon + 1) : text;
        if (namespace.isEmpty()) {
            namespace = "minecraft";
        }
        return isValid(namespace, false) && isValid(path, true) ? new class_2960(namespace, path) : null;
    }

    private static boolean isValid(String part, boolean allowSlash) {
        if (part.isEmpty()) {
            return false;
        }
        for (char c : part.toCharArray()) {
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-' || (allowSlash && c == '/');
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    public String method_12836() {
        return namespace;
    }

    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return namespace.hashCode() * 31 + path.hashCode();
    }

    @Override
    public int compareTo(class_2960 other) {
        return toString().compareTo(other.toString());
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
