package com.example.emoteselect.client;

import java.util.Locale;

/**
 * The screen corner a HUD widget stacks in when it has no free layout. cycleUiWidgetPosition
 * steps through the constants in this order.
 */
public enum UiPosition {
    LEFT_TOP,
    RIGHT_TOP,
    LEFT_BOTTOM,
    RIGHT_BOTTOM;

    /** The key is "position." plus the lower-case name, e.g. "position.left_top". */
    public String label() {
        return ClientTranslations.get("position." + name().toLowerCase(Locale.ROOT));
    }
}
