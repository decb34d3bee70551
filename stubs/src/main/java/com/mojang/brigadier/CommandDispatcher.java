// Stand-in for Brigadier (not the real code): a command tree with a recursive-descent matcher, runner and suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Matches the whole input against the tree; a mismatch is kept in the result, not thrown. */
    public ParseResults<S> parse(String input, S source) {
        // Brigadier's parse returns partial results, with errors kept per node and incomplete
        // commands left for execute to reject. This one returns either a full match to a runnable
        // node or one error.
        try {
            Match<S> match = match(root, input, 0, source, new LinkedHashMap<>());
            return new ParseResults<>(input, match.node.getCommand(),
                    new CommandContext<>(source, match.arguments), null);
        } catch (CommandSyntaxException e) {
            return new ParseResults<>(input, null, null, e);
        }
    }

    /** Runs the matched command, or throws the error that stopped the match. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getException() != null) throw parse.getException();
        return parse.getCommand().run(parse.getContext());
    }

    private record Match<S>(CommandNode<S> node, Map<String, ParsedArgument<S, ?>> arguments) {
    }

    // The cursor is just past the text of `node`; try every usable child on the rest of the input.
    private Match<S> match(CommandNode<S> node, String input, int cursor, S source,
                           Map<String, ParsedArgument<S, ?>> arguments) throws CommandSyntaxException {
        if (cursor >= input.length()) {
            if (node != root && node.getCommand() != null) return new Match<>(node, arguments);
            throw new CommandSyntaxException("Unknown or incomplete command", input, cursor);
        }
        int start = cursor;
        if (node != root) {
            if (input.charAt(cursor) != ' ') {
                throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", input, cursor);
            }
            start = cursor + 1;
        }
        CommandSyntaxException best = null;
        // Literals are tried before arguments, so a fixed word wins over an argument that would also read it.
        for (boolean literals : new boolean[] {true, false}) {
            // When a literal matches the word but its subtree fails, the argument children are
            // still tried. Brigadier tries only the matching literal in that case.
            for (CommandNode<S> child : node.getChildren()) {
                if ((child instanceof LiteralCommandNode) != literals || !child.canUse(source)) continue;
                try {
                    if (child instanceof LiteralCommandNode<S> literal) {
                        int end = wordEnd(input, start);
                        if (!input.substring(start, end).equals(literal.getLiteral())) continue;
                        return match(child, input, end, source, arguments);
                    }
                    ArgumentCommandNode<S, ?> argument = (ArgumentCommandNode<S, ?>) child;
                    StringReader reader = new StringReader(input);
                    reader.setCursor(start);
                    Object value = argument.getType().parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw reader.error("Expected whitespace to end one argument, but found trailing data");
                    }
                    Map<String, ParsedArgument<S, ?>> next = new LinkedHashMap<>(arguments);
                    next.put(argument.getName(), new ParsedArgument<>(value));
                    return match(child, input, reader.getCursor(), source, next);
                } catch (CommandSyntaxException e) {
                    if (best == null || e.getCursor() > best.getCursor()) best = e;
                }
            }
        }
        if (best != null) throw best;
        String word = input.substring(start, wordEnd(input, start));
        String message = node == root ? "Unknown command '" + word + "'" : "Incorrect argument for command";
        throw new CommandSyntaxException(message, input, start);
    }

    private static int wordEnd(String input, int start) {
        int end = start;
        while (end < input.length() && input.charAt(end) != ' ') end++;
        return end;
    }

    /** Suggestions for the last (partly typed) token of the input, from the nodes it may belong to. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Takes the raw input and the source, where Brigadier's version takes the ParseResults
        // from parse.
        List<Suggestions> found = new ArrayList<>();
        suggest(root, input, 0, source, new LinkedHashMap<>(), found);
        return CompletableFuture.completedFuture(Suggestions.merge(found));
    }

    private void suggest(CommandNode<S> node, String input, int cursor, S source,
                         Map<String, ParsedArgument<S, ?>> arguments, List<Suggestions> found) {
        int start = cursor;
        if (node != root) {
            if (cursor >= input.length() || input.charAt(cursor) != ' ') return;
            start = cursor + 1;
        }
        String token = input.substring(start);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child instanceof LiteralCommandNode<S> literal) {
                int end = wordEnd(input, start);
                if (end < input.length()) {
                    if (input.substring(start, end).equals(literal.getLiteral())) {
                        suggest(child, input, end, source, arguments, found);
                    }
                } else if (literal.getLiteral().toLowerCase().startsWith(token.toLowerCase())) {
                    found.add(builder.suggest(literal.getLiteral()).build());
                }
                continue;
            }
            ArgumentCommandNode<S, ?> argument = (ArgumentCommandNode<S, ?>) child;
            StringReader reader = new StringReader(input);
            reader.setCursor(start);
            boolean parsed;
            Map<String, ParsedArgument<S, ?>> next = new LinkedHashMap<>(arguments);
            try {
                Object value = argument.getType().parse(reader);
                next.put(argument.getName(), new ParsedArgument<>(value));
                parsed = true;
            } catch (CommandSyntaxException e) {
                parsed = false;
            }
            if (parsed && reader.canRead()) {
                suggest(child, input, reader.getCursor(), source, next, found);
                continue;
            }
            // Only the token being typed gets suggestions; a failed parse with more words after it gets none.
            if (!parsed && token.indexOf(' ') >= 0) continue;
            CommandContext<S> context = new CommandContext<>(source, arguments);
            try {
                CompletableFuture<Suggestions> result = argument.getCustomSuggestions() != null
                        ? argument.getCustomSuggestions().getSuggestions(context, builder)
                        : argument.getType().listSuggestions(context, builder);
                found.add(result.join());
            } catch (CommandSyntaxException e) {
                // a provider that cannot suggest gives nothing
            }
        }
    }
}
