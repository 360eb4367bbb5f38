// Stand-in for Brigadier's LiteralArgumentBuilder, written for this project.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;

/**
 * Builds a node matched by one exact word.
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    public CommandNode<S> build() {
        return withChildren(new CommandNode<>(literal, null, requirement(), command(), null));
    }
}
