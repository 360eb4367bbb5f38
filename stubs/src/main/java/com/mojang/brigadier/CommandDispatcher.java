// Stand-in for Brigadier's CommandDispatcher, written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree, runs command lines (without the leading slash) and suggests the next
 * word. Words are separated by single spaces. At each node only children whose requirement the
 * source meets are considered: a literal equal to the next word wins over argument children;
 * otherwise the argument children are tried in the order they were added, and the first one
 * that leads to a runnable command is taken.
 */
public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command";
    private static final Comparator<String> SUGGESTION_ORDER =
        String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder());

    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

    /** Adds the literal's tree under the root and returns its node. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses the input and runs the command at the node where it ends. A CommandSyntaxException
     * thrown by the command itself is passed on unchanged.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, input, 0, source, new LinkedHashMap<>());
        if (parse.error() != null) {
            throw parse.error();
        }
        return parse.node().getCommand().run(new CommandContext<>(source, parse.arguments()));
    }

    /** Suggestions for the last word of the input (the text after its last space, maybe empty). */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int wordStart = input.lastIndexOf(' ') + 1;
        List<CompletableFuture<Suggestions>> parts = new ArrayList<>();
        collectSuggestions(root, input, 0, wordStart, source, new LinkedHashMap<>(), parts);
        return CompletableFuture.allOf(parts.toArray(new CompletableFuture<?>[0]))
            .handle((ignored, failure) -> merge(parts));
    }

    /**
     * Parses the word at {@code start} against the children of {@code node}, then the rest of the
     * input below the child that took it. Returns the first path that ends at a node with a
     * command; when none does, the error that got furthest into the input.
     */
    private Parse<S> parse(CommandNode<S> node, String input, int start, S source, Map<String, Object> arguments) {
        int wordEnd = wordEnd(input, start);
        CommandSyntaxException furthest = null;
        for (CommandNode<S> child : candidates(node, input.substring(start, wordEnd), source)) {
            Map<String, Object> childArguments = arguments;
            int childEnd = wordEnd;
            if (!child.isLiteral()) {
                StringReader reader = new StringReader(input);
                reader.setCursor(start);
                try {
                    childArguments = parseArgument(child, reader, arguments);
                } catch (CommandSyntaxException e) {
                    furthest = further(furthest, withInput(e, input, reader.getCursor()));
                    continue;
                }
                childEnd = reader.getCursor();
            }
            Parse<S> parse;
            if (childEnd >= input.length()) {
                parse = child.getCommand() != null
                    ? new Parse<>(child, childArguments, null)
                    : Parse.failed(new CommandSyntaxException(UNKNOWN_COMMAND, input, input.length()));
            } else {
                parse = parse(child, input, childEnd + 1, source, childArguments);
            }
            if (parse.error() == null) {
                return parse;
            }
            furthest = further(furthest, parse.error());
        }
        if (furthest == null) {
            furthest = new CommandSyntaxException(UNKNOWN_COMMAND, input, wordEnd);
        }
        return Parse.failed(furthest);
    }

    /**
     * Walks the complete words before {@code wordStart} like {@link #parse}, following every child
     * that takes them, and at the last word asks each usable child for its suggestions.
     */
    private void collectSuggestions(CommandNode<S> node, String input, int start, int wordStart, S source,
                                    Map<String, Object> arguments, List<CompletableFuture<Suggestions>> parts) {
        if (start == wordStart) {
            suggestChildren(node, input, wordStart, source, arguments, parts);
            return;
        }
        int wordEnd = wordEnd(input, start);
        for (CommandNode<S> child : candidates(node, input.substring(start, wordEnd), source)) {
            Map<String, Object> childArguments = arguments;
            int childEnd = wordEnd;
            if (!child.isLiteral()) {
                StringReader reader = new StringReader(input);
                reader.setCursor(start);
                try {
                    childArguments = parseArgument(child, reader, arguments);
                } catch (CommandSyntaxException e) {
                    continue;
                }
                childEnd = reader.getCursor();
            }
            if (childEnd < wordStart) {
                collectSuggestions(child, input, childEnd + 1, wordStart, source, childArguments, parts);
            }
        }
    }

    private void suggestChildren(CommandNode<S> node, String input, int wordStart, S source,
                                 Map<String, Object> arguments, List<CompletableFuture<Suggestions>> parts) {
        String typed = input.substring(wordStart).toLowerCase(Locale.ROOT);
        CommandContext<S> context = new CommandContext<>(source, arguments);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child.isLiteral()) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(typed)) {
                    parts.add(CompletableFuture.completedFuture(new Suggestions(List.of(new Suggestion(child.getName())))));
                }
                continue;
            }
            SuggestionsBuilder builder = new SuggestionsBuilder(input, wordStart);
            try {
                CompletableFuture<Suggestions> part = child.getSuggestionProvider() != null
                    ? child.getSuggestionProvider().getSuggestions(context, builder)
                    : child.getType().listSuggestions(context, builder);
                if (part != null) {
                    parts.add(part);
                }
            } catch (CommandSyntaxException e) {
                // A provider that cannot suggest here adds nothing.
            }
        }
    }

    /**
     * The children that may take the word: an exactly equal literal alone if there is one,
     * otherwise the argument children (none for an empty word).
     */
    private List<CommandNode<S>> candidates(CommandNode<S> node, String word, S source) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child.isLiteral()) {
                if (child.getName().equals(word)) {
                    return List.of(child);
                }
            } else if (!word.isEmpty()) {
                arguments.add(child);
            }
        }
        return arguments;
    }

    /**
     * Reads the child's argument from the reader, which must then stand at a space or the end.
     * Returns the arguments with the new value added.
     */
    private Map<String, Object> parseArgument(CommandNode<S> child, StringReader reader, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        Object value = child.getType().parse(reader);
        if (reader.getCursor() == start) {
            throw new CommandSyntaxException("Expected " + child.getName(), reader.getString(), start);
        }
        if (reader.canRead() && reader.peek() != ' ') {
            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                reader.getString(), reader.getCursor());
        }
        Map<String, Object> withValue = new LinkedHashMap<>(arguments);
        withValue.put(child.getName(), value);
        return withValue;
    }

    private static int wordEnd(String input, int start) {
        int space = input.indexOf(' ', start);
        return space < 0 ? input.length() : space;
    }

    /** The error as is when it carries the input, otherwise the same message placed at the cursor. */
    private static CommandSyntaxException withInput(CommandSyntaxException error, String input, int cursor) {
        if (error.getInput() != null) {
            return error;
        }
        return new CommandSyntaxException(error.getRawMessage(), input, cursor);
    }

    /** The error further into the input; the earlier one on a tie. */
    private static CommandSyntaxException further(CommandSyntaxException current, CommandSyntaxException candidate) {
        if (current == null || candidate.getCursor() > current.getCursor()) {
            return candidate;
        }
        return current;
    }

    /** All suggestion texts of the finished parts, sorted and without duplicates. */
    private static Suggestions merge(List<CompletableFuture<Suggestions>> parts) {
        TreeSet<String> texts = new TreeSet<>(SUGGESTION_ORDER);
        for (CompletableFuture<Suggestions> part : parts) {
            if (part.isCompletedExceptionally()) {
                continue;
            }
            Suggestions suggestions = part.join();
            if (suggestions == null) {
                continue;
            }
            for (Suggestion suggestion : suggestions.getList()) {
                texts.add(suggestion.getText());
            }
        }
        List<Suggestion> list = new ArrayList<>();
        for (String text : texts) {
            list.add(new Suggestion(text));
        }
        return new Suggestions(list);
    }

    /** Where a parse ended: the node and its arguments, or the error. */
    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, CommandSyntaxException error) {
        static <S> Parse<S> failed(CommandSyntaxException error) {
            return new Parse<>(null, null, error);
        }
    }
}
