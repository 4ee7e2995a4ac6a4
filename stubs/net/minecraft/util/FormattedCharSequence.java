// Stand-in for the game's formatted text line: here, plain text in one style.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    String text();

    default Style style() {
        return Style.EMPTY;
    }

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }

    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
            public String text() {
                return text;
            }

            public Style style() {
                return style;
            }
        };
    }
}
