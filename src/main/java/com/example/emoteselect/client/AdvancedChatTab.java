package com.example.emoteselect.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * A chat tab: its name, colour (ARGB) and rules. A chat line belongs to the tab when it contains
 * one of the rules, ignoring case. The All tab takes every line and has no rules. Saved with the
 * preferences; the lines it collected are not.
 */
public final class AdvancedChatTab {
    String name;
    int color;
    List<String> rules = new ArrayList<>();
    boolean all;
    /** Newest last, with the time each arrived. */
    transient List<Line> lines = new ArrayList<>();

    record Line(Component message, long millis) {
    }

    AdvancedChatTab() {
    }

    AdvancedChatTab(String name, int color, boolean all) {
        this.name = name;
        this.color = color;
        this.all = all;
    }

    public boolean isAll() {
        return all;
    }
}
