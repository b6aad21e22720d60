// Stand-in for Brigadier's com.mojang.brigadier.arguments.StringArgumentType (Brigadier is not served here).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Reads one word, an optionally quoted string, or the rest of the input as Brigadier does, but
 * lacks its getType and getExamples.
 */
public class StringArgumentType implements ArgumentType<String> {
    private static final int WORD = 0, QUOTABLE = 1, GREEDY = 2;
    private final int kind;

    private StringArgumentType(int kind) {
        this.kind = kind;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(WORD);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(QUOTABLE);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(GREEDY);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (kind == GREEDY) {
            String text = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return text;
        }
        if (kind == WORD || !reader.canRead() || reader.peek() != '"' && reader.peek() != '\'') {
            return reader.readUnquotedString();
        }
        char quote = reader.read();
        StringBuilder result = new StringBuilder();
        boolean escaped = false;
        while (reader.canRead()) {
            char c = reader.read();
            if (escaped) {
                if (c != quote && c != '\\') {
                    reader.setCursor(reader.getCursor() - 1);
                    // Both errors are made from text and cursor, not through Brigadier's built-in
                    // exception types as there.
                    throw new CommandSyntaxException("Invalid escape sequence '" + c + "' in quoted string", reader.getString(), reader.getCursor());
                }
                result.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        throw new CommandSyntaxException("Unclosed quoted string", reader.getString(), reader.getCursor());
    }

    public static String escapeIfRequired(String input) {
        for (char c : input.toCharArray()) {
            if (!StringReader.isAllowedInUnquotedString(c)) {
                return '"' + input.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
            }
        }
        return input;
    }
}
