package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * A short-lived box in the top-right corner of the HUD for an incoming private message or friend
 * request. A newer popup replaces the one shown; each lasts five seconds.
 */
public final class ChatPopup {
    private static final long DURATION_MILLIS = 5000L;
    private static String title = "";
    private static String text = "";
    private static long shownAt = -DURATION_MILLIS;

    private ChatPopup() {
    }

    static void show(String popupTitle, String popupText) {
        title = popupTitle;
        text = popupText;
        shownAt = System.currentTimeMillis();
    }

    public static void render(GuiGraphicsExtractor graphics, Minecraft client) {
        if (System.currentTimeMillis() - shownAt >= DURATION_MILLIS) {
            return;
        }
        int width = Math.min(220, Math.max(client.font.width(title), client.font.width(text)) + 16);
        int x = graphics.guiWidth() - width - 8;
        int y = 8;
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        graphics.fill(x, y, x + width, y + 32, theme.panelBottom());
        graphics.outline(x, y, width, 32, theme.accent());
        graphics.text(client.font, client.font.plainSubstrByWidth(title, width - 16), x + 8, y + 6, theme.accent());
        graphics.text(client.font, client.font.plainSubstrByWidth(text, width - 16), x + 8, y + 18, theme.text());
    }
}
