// Stand-in for Brigadier's CommandDispatcher: keeps the registered command trees and runs command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Brigadier builds a node, merges it into the root and returns it; this stub stores the
     * builder and returns nothing, so registering one literal twice keeps both.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Walks the tree word by word (words are split on spaces) and runs the command of the node
     * reached by the last word. Nodes whose requirement rejects the source are skipped. A literal
     * match wins over arguments.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Splits on single spaces; Brigadier lets each argument type read its own text, such as
        // quoted strings.
        String[] words = input.split(" ", -1);
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : words) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException argumentError = null;
            for (ArgumentBuilder<S, ?> child : children) {
                if (child.getRequirement().test(source)
                        && child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                    next = child;
                    break;
                }
            }
            for (int i = 0; next == null && i < children.size(); i++) {
                ArgumentBuilder<S, ?> child = children.get(i);
                if (child.getRequirement().test(source) && child instanceof RequiredArgumentBuilder<?, ?> argument && !word.isEmpty()) {
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(word));
                        next = child;
                    } catch (CommandSyntaxException exception) {
                        argumentError = exception;
                    }
                }
            }
            if (next == null) {
                if (argumentError != null) {
                    throw argumentError;
                }
                throw new CommandSyntaxException(node == null
                        ? "Unknown command: " + input
                        : "Incorrect argument for command at '" + word + "': " + input);
            }
            node = next;
            children = next.getChildren();
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
