// Stand-in for Brigadier's CommandDispatcher: walks the command tree word by word and runs the last node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = root;
        // Input is split on spaces, unlike Brigadier, whose readers can take quoted strings
        // holding spaces.
        for (String word : input.trim().split(" +")) {
            if (node != null) node = node.child(word, context);
        }
        if (node == null || node.command() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.command().run(context);
    }
}
