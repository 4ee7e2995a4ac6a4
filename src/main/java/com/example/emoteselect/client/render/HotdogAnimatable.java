package com.example.emoteselect.client.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The animation clocks of the animated emote and cosmetic models, one per render id
 * (ClientEmoteState.renderId): the time of its last reset, from which the models' renderers
 * count their frames.
 */
public final class HotdogAnimatable {
    public static final HotdogAnimatable INSTANCE = new HotdogAnimatable();

    private final Map<Integer, Long> starts = new ConcurrentHashMap<>();

    private HotdogAnimatable() {
    }

    /** Restarts the animation of this render id at its first frame. */
    public void resetAnimation(int renderId) {
        starts.put(renderId, System.currentTimeMillis());
    }
}
