// Stand-in for Minecraft's IdentifierArgumentType (intermediary class_2232), written for this
// project: a command argument holding an id such as minecraft:zombie.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2232 implements ArgumentType<class_2960> {
    private class_2232() {
    }

    public static class_2232 method_9441() {
        return new class_2232();
    }

    public static class_2960 method_9443(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_2960.class);
    }

    @Override
    public class_2960 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        class_2960 id = class_2960.method_12829(text);
        if (id == null) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid ID: " + text);
        }
        return id;
    }
}
