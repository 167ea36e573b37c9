// Stand-in for Mojang's brigadier: a cursor over the command input with token readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }

    /** Everything up to the next space or the end. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    /** A "quoted string" with \" and \\ escapes, or else a single word. */
    public String readString() throws CommandSyntaxException {
        if (!canRead() || peek() != '"') return readUnquotedString();
        skip();
        StringBuilder sb = new StringBuilder();
        while (canRead()) {
            char c = string.charAt(cursor++);
            if (c == '"') return sb.toString();
            if (c == '\\') {
                if (!canRead() || (peek() != '"' && peek() != '\\')) throw new CommandSyntaxException("Invalid escape sequence in quoted string");
                c = string.charAt(cursor++);
            }
            sb.append(c);
        }
        throw new CommandSyntaxException("Unclosed quoted string");
    }

    public String readRemaining() {
        String rest = getRemaining();
        cursor = string.length();
        return rest;
    }

    /** Reads a word that must look like an integer (or decimal if {@code decimal}); else "Expected <kind>". */
    public String readNumber(String kind, boolean decimal) throws CommandSyntaxException {
        int start = cursor;
        String s = readUnquotedString();
        if (!s.matches(decimal ? "-?(\\d+\\.?\\d*|\\.\\d+)" : "-?\\d+")) {
            cursor = start;
            throw new CommandSyntaxException("Expected " + kind);
        }
        return s;
    }
}
