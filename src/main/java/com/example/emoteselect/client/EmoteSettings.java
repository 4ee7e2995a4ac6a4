package com.example.emoteselect.client;

import com.example.emoteselect.EmoteType;

/**
 * How an emote plays: looping until stopped (infinite), or for durationTicks game ticks.
 * Cosmetics are always infinite, so they stay on until taken off; an ordinary emote plays as set in
 * BetterEmotesScreen, or by its type's default.
 */
public record EmoteSettings(boolean infinite, int durationTicks) {
    /** Three seconds, the length of an emote that does not loop. */
    public static final int DEFAULT_DURATION_TICKS = 60;

    public static EmoteSettings load(EmoteType emote) {
        if (ClientEmoteState.isCosmetic(emote)) {
            return new EmoteSettings(true, 0);
        }
        EmoteSettings saved = EmoteSelectPreferences.emoteSettings(emote);
        return saved != null ? saved : new EmoteSettings(emote.infinite(), DEFAULT_DURATION_TICKS);
    }
}
