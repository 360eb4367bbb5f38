// Stand-in for Minecraft's CommandSource (intermediary class_2172), written for this project: the
// suggestion helpers, which keep the candidates matching what was typed.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface class_2172 {
    static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }

    /** Ids match on the whole id, or on the path alone for the minecraft namespace. */
    static CompletableFuture<Suggestions> method_9270(Iterable<class_2960> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (class_2960 candidate : candidates) {
            boolean matches = candidate.toString().startsWith(typed)
                    || (candidate.method_12836().equals("minecraft") && candidate.method_12832().startsWith(typed));
            if (matches) {
                builder.suggest(candidate.toString());
            }
        }
        return builder.buildFuture();
    }
}
