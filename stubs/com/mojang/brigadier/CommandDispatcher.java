// Stand-in for Brigadier's dispatcher: holds the registered root literals and runs a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    /**
     * Stores the builder itself, whereas Brigadier builds it and returns a LiteralCommandNode.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        String name = reader.readUnquotedString();
        for (LiteralArgumentBuilder<S> root : roots) {
            if (root.getLiteral().equals(name)) {
                return root.run(reader, source, Map.of());
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command");
    }
}
