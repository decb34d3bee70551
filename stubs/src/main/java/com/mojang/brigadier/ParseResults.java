// Stand-in for Brigadier (not the real code): the outcome of matching command text: the matched context or the error.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    private final StringReader reader;
    private final Command<S> command;
    private final CommandContext<S> context;
    private final CommandSyntaxException exception;

    ParseResults(String input, Command<S> command, CommandContext<S> context, CommandSyntaxException exception) {
        this.reader = new StringReader(input);
        // The cursor always sits at the end here; Brigadier's stops where parsing stopped.
        this.reader.setCursor(input.length());
        this.command = command;
        this.context = context;
        this.exception = exception;
    }

    /** A reader over the whole command text. */
    public StringReader getReader() { return reader; }
    /** The context of the matched command, null when the text did not match. */
    public CommandContext<S> getContext() { return context; }
    /** Why the text did not match, null when it did. */
    public CommandSyntaxException getException() { return exception; }

    Command<S> getCommand() { return command; }
}
