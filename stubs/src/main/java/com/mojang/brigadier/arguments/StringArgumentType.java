// Stand-in for Mojang's brigadier: word, quotable string and greedy string arguments.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private static final int WORD = 0, QUOTABLE = 1, GREEDY = 2;
    private final int mode;

    private StringArgumentType(int mode) { this.mode = mode; }

    public static StringArgumentType word() { return new StringArgumentType(WORD); }
    public static StringArgumentType string() { return new StringArgumentType(QUOTABLE); }
    public static StringArgumentType greedyString() { return new StringArgumentType(GREEDY); }

    public static String getString(CommandContext<?> ctx, String name) {
        return ctx.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (mode == GREEDY) return reader.readRemaining();
        if (mode == QUOTABLE && reader.canRead() && reader.peek() == '"') return reader.readString();
        // This reads up to the next space, whereas brigadier's word stops at any character other
        // than letters, digits and _-.+.
        String word = reader.readUnquotedString();
        if (word.isEmpty()) throw new CommandSyntaxException("Expected string");
        return word;
    }
}
