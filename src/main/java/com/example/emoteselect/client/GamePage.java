package com.example.emoteselect.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The full-screen page of the solo games (LabyrinthScreen, TetrisScreen): the theme's gradient, a
 * Back box at the top left and the title centred beside it.
 */
final class GamePage {
    private GamePage() {
    }

    /** Whether the event is a primary click on the Back box. */
    static boolean backClicked(MouseButtonEvent event) {
        return event.button() == 0 && event.x() >= 8 && event.x() < 68 && event.y() >= 8 && event.y() < 24;
    }

    static void draw(GuiGraphicsExtractor graphics, Font font, Component title, int width, int height, MenuTheme theme) {
        graphics.fillGradient(0, 0, width, height, theme.panelTop(), theme.panelBottom());
        graphics.fill(8, 8, 68, 24, 0xCC1A2030);
        graphics.outline(8, 8, 60, 16, theme.accent());
        graphics.centeredText(font, ClientTranslations.get("common.back"), 38, 12, theme.text());
        graphics.centeredText(font, title, width / 2, 12, theme.text());
    }
}
