// Stand-in for Brigadier's literal node builder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    protected boolean isLiteral() {
        return true;
    }

    @Override
    protected String name() {
        return literal;
    }

    @Override
    protected Object read(StringReader reader) {
        // Unlike Brigadier's raw-text match, literals with characters outside unquoted strings
        // never match here.
        return literal.equals(reader.readUnquotedString()) ? literal : null;
    }
}
