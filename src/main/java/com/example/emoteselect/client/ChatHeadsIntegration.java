package com.example.emoteselect.client;

/**
 * Hands the CHAT_HEADS switch to the chat lines the mod draws (AdvancedChatManager.renderChat):
 * while it is on, each line from a player starts with that player's face.
 */
public final class ChatHeadsIntegration {
    private static volatile boolean enabled;

    private ChatHeadsIntegration() {
    }

    /** Reads the switch; called at client start and after the switch changes. */
    public static void sync() {
        enabled = EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.CHAT_HEADS.id());
    }

    static boolean enabled() {
        return enabled;
    }
}
