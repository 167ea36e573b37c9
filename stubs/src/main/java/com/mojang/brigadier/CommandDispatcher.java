// Stand-in for Mojang's brigadier: registers command trees and parses/executes input lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, CommandNode<S>> roots = new LinkedHashMap<>();

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // Registering a name that is already present replaces the old tree here, whereas brigadier
        // merges the new node's children and command into the existing node.
        roots.put(node.getName(), node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        String first = reader.readUnquotedString();
        CommandNode<S> root = roots.get(first);
        if (root == null || !root.getRequirement().test(source)) throw new CommandSyntaxException("Unknown command: " + first);
        Map<String, Object> args = new LinkedHashMap<>();
        Failure failure = new Failure();
        CommandNode<S> end = walk(root, reader, source, args, failure);
        if (end == null) throw failure.error;
        return end.getCommand().run(new CommandContext<>(source, args));
    }

    /** Returns the executable node reached after consuming all input, or null (recording the best error). */
    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, Failure failure) {
        if (!reader.canRead()) {
            if (node.getCommand() != null) return node;
            failure.offer(reader.getCursor(), new CommandSyntaxException("Incomplete command"), true);
            return null;
        }
        if (reader.peek() != ' ') {
            failure.offer(reader.getCursor(), new CommandSyntaxException("Incorrect argument for command"), true);
            return null;
        }
        reader.skip();
        int start = reader.getCursor();
        // The first child whose subtree consumes all the input wins, in registration order.
        // Brigadier tries only a literal matching the next word when one exists, otherwise each
        // argument, and keeps the best parse.
        for (CommandNode<S> child : node.getChildren()) {
            reader.setCursor(start);
            if (!child.getRequirement().test(source)) continue;
            if (child.getType() == null) {
                if (!reader.readUnquotedString().equals(child.getName())) continue;
            } else {
                try {
                    args.put(child.getName(), child.getType().parse(reader));
                } catch (CommandSyntaxException e) {
                    failure.offer(start, e, false);
                    continue;
                }
            }
            CommandNode<S> end = walk(child, reader, source, args, failure);
            if (end != null) return end;
            if (child.getType() != null) args.remove(child.getName());
        }
        failure.offer(start, new CommandSyntaxException("Incorrect argument for command"), true);
        return null;
    }

    /** Keeps the error that got furthest into the input; specific errors beat generic ones at the same spot. */
    private static final class Failure {
        int pos = -1;
        boolean generic;
        CommandSyntaxException error;

        void offer(int pos, CommandSyntaxException e, boolean isGeneric) {
            if (pos > this.pos || (pos == this.pos && generic && !isGeneric)) {
                this.pos = pos;
                this.generic = isGeneric;
                this.error = e;
            }
        }
    }
}
