package com.example.emoteselect.client;

import java.util.Locale;

/**
 * Visual effects the user can select. An effect works only while the visuals master switch is
 * on (EmoteSelectPreferences.isVisualEffectEnabled). Declaration order is the display order.
 */
public enum VisualEffect {
    NO_FOG,
    BETTER_FOG,
    NO_PUMPKIN_OVERLAY,
    FULL_BRIGHT;

    /** The key is "visual.effect." plus the lower-case name, e.g. "visual.effect.no_fog". */
    public String label() {
        return ClientTranslations.get("visual.effect." + name().toLowerCase(Locale.ROOT));
    }
}
