// Stand-in for Brigadier's CommandContext, written for this project.
package com.mojang.brigadier.context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a command or suggestion provider sees: the source and the arguments parsed so
 * far, by name.
 */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = new LinkedHashMap<>(arguments);
    }

    public S getSource() {
        return source;
    }

    /**
     * Throws IllegalArgumentException when no argument of that name was parsed, or when its value
     * is not of the given type.
     */
    public <V> V getArgument(String name, Class<V> type) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object value = arguments.get(name);
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is a " + value.getClass().getName() + ", not " + type.getName());
        }
        return type.cast(value);
    }
}
