// Stand-in for Brigadier's StringReader, written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * A cursor over a command line, used by argument types to read their value.
 */
public class StringReader {
    private static final String WORD_SYMBOLS = "_-.+:/@[]=,~!^";

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    /**
     * Reads a word: letters, digits and the symbols used in names, ids and selectors. Stops at a
     * space or any other character.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isWordCharacter(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    /**
     * Reads a word that must be "true" or "false". On failure the cursor stays after the word, so
     * the error message shows it.
     */
    public boolean readBoolean() throws CommandSyntaxException {
        String word = readUnquotedString();
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected bool", string, cursor);
        }
        if (word.equals("true")) {
            return true;
        }
        if (word.equals("false")) {
            return false;
        }
        throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + word + "'", string, cursor);
    }

    private static boolean isWordCharacter(char c) {
        return (c >= 'a' && c <= 'z')
            || (c >= 'A' && c <= 'Z')
            || (c >= '0' && c <= '9')
            || WORD_SYMBOLS.indexOf(c) >= 0;
    }
}
