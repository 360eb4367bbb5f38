// Stand-in for Minecraft's EntityArgumentType (intermediary class_2186), written for this project:
// a player or entity argument given as a player name, a UUID, @s, @p, or
// @e/@a[type=...,limit=...,sort=nearest,distance=..N].
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class class_2186 implements ArgumentType<class_2300> {
    private final boolean playersOnly;

    private class_2186(boolean playersOnly) {
        this.playersOnly = playersOnly;
    }

    public static class_2186 method_9305() {
        return new class_2186(true);
    }

    public static class_2186 method_9309() {
        return new class_2186(false);
    }

    /**
     * Takes the first player among the matches, skipping other entities, where the game throws
     * unless exactly one player matches.
     */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        for (class_1297 entity : context.getArgument(name, class_2300.class).resolve(context.getSource())) {
            if (entity instanceof class_3222 player) {
                return player;
            }
        }
        throw new CommandSyntaxException("No player was found");
    }

    /**
     * Returns the first of several matches, where the game throws when more than one entity
     * matches.
     */
    public static class_1297 method_9313(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        List<class_1297> found = context.getArgument(name, class_2300.class).resolve(context.getSource());
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No entity was found");
        }
        return found.get(0);
    }

    @Override
    public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        class_2300 selector = class_2300.parse(reader.readUnquotedString(), playersOnly);
        if (selector == null) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid name or UUID");
        }
        return selector;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> names = new ArrayList<>();
        // Only online player names are suggested here, where the game can also suggest @
        // selectors.
        if (context.getSource() instanceof class_2168 source) {
            for (class_3222 player : source.method_9211().method_3760().method_14571()) {
                names.add(player.name());
            }
        }
        return class_2172.method_9265(names, builder);
    }
}
