// Stand-in for Brigadier's CommandDispatcher: parses a command line by walking literal and argument nodes
// (checking each node's requirement) and runs the command of the node it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';
    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }
    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parsed<S> parse = parseNodes(root, new StringReader(input), source, new HashMap<>());
        if (parse.cursor < input.length()) {
            if (parse.errors.size() == 1) throw parse.errors.get(0);
            throw new CommandSyntaxException(parse.node == root ? "Unknown or incomplete command, see below for error"
                : "Incorrect argument for command", input, parse.cursor);
        }
        if (parse.node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, input.length());
        }
        return parse.node.getCommand().run(new CommandContext<>(source, input, parse.arguments));
    }

    private static final class Parsed<S> {
        final CommandNode<S> node;
        final Map<String, Object> arguments;
        final int cursor;
        final List<CommandSyntaxException> errors;

        Parsed(CommandNode<S> node, Map<String, Object> arguments, int cursor, List<CommandSyntaxException> errors) {
            this.node = node;
            this.arguments = arguments;
            this.cursor = cursor;
            this.errors = errors;
        }
    }

    private Parsed<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        List<CommandSyntaxException> errors = new ArrayList<>();
        List<Parsed<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : relevantNodes(node, reader)) {
            if (!child.canUse(source)) continue;
            Map<String, Object> args = new HashMap<>(arguments);
            reader.setCursor(start);
            try {
                child.parse(reader, args);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, source, args));
            } else {
                potentials.add(new Parsed<>(child, args, reader.getCursor(), List.of()));
            }
        }
        reader.setCursor(start);
        Parsed<S> best = null;
        for (Parsed<S> p : potentials) {
            boolean complete = p.cursor >= reader.getString().length();
            // Brigadier also ranks a branch that parsed without errors ahead of one with errors;
            // this stub keeps the first branch unless a later one reads the whole input while the
            // kept one stops short.
            if (best == null || (complete && best.cursor < reader.getString().length())) best = p;
        }
        if (best != null) return best;
        return new Parsed<>(node, arguments, start, errors);
    }

    /** A literal child named like the next word is the only candidate; otherwise the argument children. */
    private List<CommandNode<S>> relevantNodes(CommandNode<S> node, StringReader reader) {
        String remaining = reader.getRemaining();
        int space = remaining.indexOf(ARGUMENT_SEPARATOR_CHAR);
        String word = space < 0 ? remaining : remaining.substring(0, space);
        CommandNode<S> literal = node.getChild(word);
        if (literal instanceof LiteralCommandNode) return List.of(literal);
        List<CommandNode<S>> args = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) if (!(child instanceof LiteralCommandNode)) args.add(child);
        return args;
    }
}
