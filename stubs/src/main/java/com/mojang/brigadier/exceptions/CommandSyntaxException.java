// Stand-in for Brigadier's CommandSyntaxException, written for this project.
package com.mojang.brigadier.exceptions;

/**
 * A command line that cannot be parsed or run. With the input and a cursor, the message ends with
 * the input up to the cursor and a marker, e.g. "... at position 15: wolfrules confg<--[HERE]".
 */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null) {
            return rawMessage;
        }
        int position = Math.max(0, Math.min(cursor, input.length()));
        return rawMessage + " at position " + position + ": " + input.substring(0, position) + "<--[HERE]";
    }

    /** The message without the position part. */
    public String getRawMessage() {
        return rawMessage;
    }

    /** The command line the error refers to, or null when none was given. */
    public String getInput() {
        return input;
    }

    /** The position in the input, or -1 when no input was given. */
    public int getCursor() {
        return cursor;
    }
}
