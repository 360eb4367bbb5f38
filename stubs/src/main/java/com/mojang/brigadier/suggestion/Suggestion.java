// Stand-in for Brigadier's Suggestion, written for this project.
package com.mojang.brigadier.suggestion;

/**
 * One suggested text for the word being typed.
 */
public class Suggestion {
    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
