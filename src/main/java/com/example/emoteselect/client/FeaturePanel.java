package com.example.emoteselect.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * The box the small feature screens draw behind their widgets, and their buttons.
 */
final class FeaturePanel {
    private FeaturePanel() {
    }

    static void draw(GuiGraphicsExtractor g, Font font, int x, int y, int width, int height, String title) {
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        g.fillGradient(x, y, x + width, y + height, theme.panelTop(), theme.panelBottom());
        g.outline(x, y, width, height, theme.accent());
        g.text(font, title, x + 12, y + 10, theme.text());
    }

    /** A button labelled with the translation of key. */
    static Button button(String key, int x, int y, int width, Button.OnPress onPress) {
        return Button.builder(Component.literal(ClientTranslations.get(key)), onPress).bounds(x, y, width, 20).build();
    }
}
