// Stand-in for Mojang's brigadier CommandSyntaxException (library not served by any registry): a parse or command error.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    /**
     * Takes no CommandExceptionType, unlike brigadier's constructors, and always turns stack
     * traces off, where brigadier keeps them on by default.
     */
    public CommandSyntaxException(Message message, String input, int cursor) {
        super(null, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** Stand-in shortcut for brigadier's built-in errors, at the reader's position. */
    public static CommandSyntaxException at(StringReader reader, String text) {
        return new CommandSyntaxException(() -> text, reader.getString(), reader.getCursor());
    }

    public Message getRawMessage() {
        return message;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    /** Up to ten characters of input before the error, marked as the game shows it; null without input. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int cut = Math.min(input.length(), cursor);
        int start = Math.max(0, cut - 10);
        return (start > 0 ? "..." : "") + input.substring(start, cut) + "<--[HERE]";
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }
}
