// Stand-in for Brigadier's LiteralCommandNode.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() { return literal; }
    @Override public String getName() { return literal; }

    /** Whether the next word of the input is this literal. */
    public boolean matches(StringReader reader) {
        int end = reader.getCursor() + literal.length();
        String s = reader.getString();
        return s.startsWith(literal, reader.getCursor()) && (end == s.length() || s.charAt(end) == ' ');
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!matches(reader)) throw new CommandSyntaxException("Expected literal " + literal, reader.getString(), reader.getCursor());
        reader.setCursor(reader.getCursor() + literal.length());
    }
}
