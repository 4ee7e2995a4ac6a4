package com.example.emoteselect.client;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;

/**
 * The legacy PvP switch of each open create-world screen (a draft, off at first), and the worlds
 * created with it on, kept by world name with the preferences.
 */
public final class TreeLegacyPvpWorldData {
    private static final Map<CreateWorldScreen, Boolean> DRAFTS = new WeakHashMap<>();

    private TreeLegacyPvpWorldData() {
    }

    /** Keeps a value already set, in case the tab is built again. */
    public static synchronized void initializeDraft(CreateWorldScreen screen) {
        DRAFTS.putIfAbsent(screen, false);
    }

    public static synchronized boolean draft(CreateWorldScreen screen) {
        return DRAFTS.getOrDefault(screen, false);
    }

    public static synchronized void setDraft(CreateWorldScreen screen, boolean enabled) {
        DRAFTS.put(screen, enabled);
    }

    /** The screen creates its world: the world keeps the draft. */
    public static void worldCreated(CreateWorldScreen screen) {
        EmoteSelectPreferences.setLegacyPvpWorld(screen.getUiState().getName(), draft(screen));
    }
}
