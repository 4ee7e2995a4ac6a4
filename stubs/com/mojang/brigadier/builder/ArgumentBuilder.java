// Stand-in for Brigadier's node builder. The built tree is walked by CommandDispatcher.execute:
// literal children are tried before argument children, and a node runs its command at the end of input.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    /** Reads this node's token; null when it doesn't match. */
    protected abstract Object read(StringReader reader) throws CommandSyntaxException;

    protected abstract String name();

    protected boolean isLiteral() {
        return false;
    }

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** Parses the rest of the input below this node and runs the command it reaches. */
    public int run(StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (command == null) {
                throw new CommandSyntaxException("Unknown or incomplete command");
            }
            return command.run(new CommandContext<>(source, new HashMap<>(arguments)));
        }
        if (reader.peek() != ' ') {
            throw new CommandSyntaxException("Expected whitespace to end one argument");
        }
        reader.skip();
        int start = reader.getCursor();
        List<ArgumentBuilder<S, ?>> ordered = new ArrayList<>(children);
        ordered.sort((a, b) -> Boolean.compare(b.isLiteral(), a.isLiteral()));
        for (ArgumentBuilder<S, ?> child : ordered) {
            reader.setCursor(start);
            Object value;
            try {
                value = child.read(reader);
            } catch (CommandSyntaxException e) {
                continue;
            }
            if (value == null || (reader.canRead() && reader.peek() != ' ')) {
                continue;
            }
            Map<String, Object> next = new HashMap<>(arguments);
            if (!child.isLiteral()) {
                next.put(child.name(), value);
            }
            return child.run(reader, source, next);
        }
        throw new CommandSyntaxException("Incorrect argument for command");
    }
}
