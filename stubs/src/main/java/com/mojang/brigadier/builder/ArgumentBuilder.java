// Stand-in for Brigadier's literal and argument builders: a node of the command tree.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class ArgumentBuilder<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    // A null type makes a literal node.
    public ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public Command<S> command() {
        return command;
    }

    // The child that the source may use and that takes the word, or null.
    public ArgumentBuilder<S> child(String word, CommandContext<S> context) throws CommandSyntaxException {
        for (ArgumentBuilder<S> child : children) {
            if (!child.requirement.test(context.getSource())) continue;
            if (child.type != null) context.withArgument(child.name, child.type.parse(word));
            if (child.type != null || child.name.equals(word)) return child;
        }
        return null;
    }
}
