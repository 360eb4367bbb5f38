// Stand-in for Brigadier's CommandNode, written for this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * One node of the command tree: a literal word (no type) or a named argument with its type. Holds
 * its children in the order they were added, who may use it, and the command run when the input
 * ends here.
 */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final SuggestionProvider<S> suggestionProvider;
    private final List<CommandNode<S>> children = new ArrayList<>();
    private Command<S> command;

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command,
                       SuggestionProvider<S> suggestionProvider) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
        this.suggestionProvider = suggestionProvider;
    }

    public String getName() {
        return name;
    }

    public boolean isLiteral() {
        return type == null;
    }

    /** The argument type, or null for a literal. */
    public ArgumentType<?> getType() {
        return type;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** The argument's own suggestion provider, or null when its type suggests. */
    public SuggestionProvider<S> getSuggestionProvider() {
        return suggestionProvider;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public List<CommandNode<S>> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Adds a child. A child with the same name and kind as an existing one is merged into it: its
     * children are added to the existing node, and its command, if any, replaces the old one.
     */
    public void addChild(CommandNode<S> child) {
        for (CommandNode<S> existing : children) {
            if (existing.name.equals(child.name) && existing.isLiteral() == child.isLiteral()) {
                if (child.command != null) {
                    existing.command = child.command;
                }
                for (CommandNode<S> grandchild : child.children) {
                    existing.addChild(grandchild);
                }
                return;
            }
        }
        children.add(child);
    }
}
