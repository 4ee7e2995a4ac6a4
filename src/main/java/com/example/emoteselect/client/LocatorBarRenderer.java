package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * The locator bar widget's preview for the HUD editor and the position screen: the bar with
 * sample markers for what its display mode shows (players, waypoints or both), and the mode.
 */
public final class LocatorBarRenderer {
    static final int WIDTH = 214;
    static final int HEIGHT = 40;
    private static final Identifier BAR = Identifier.withDefaultNamespace("hud/locator_bar_background");

    private LocatorBarRenderer() {
    }

    /** Draws the 214 x 40 preview with its top left at (x, y), scaled about that corner. */
    public static void renderPreview(GuiGraphicsExtractor g, Minecraft client, int x, int y, float scale) {
        EmoteSelectPreferences.LocatorBarMode mode = EmoteSelectPreferences.locatorBarMode();
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        g.fill(0, 0, WIDTH, HEIGHT, 0x66000000);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, BAR, 16, 8, 182, 5);
        if (mode != EmoteSelectPreferences.LocatorBarMode.WAYPOINTS) {
            g.fill(60, 7, 67, 14, 0xFF75F0A6);
            g.fill(150, 7, 157, 14, 0xFFFF6868);
        }
        if (mode != EmoteSelectPreferences.LocatorBarMode.PLAYERS) {
            g.fill(104, 7, 111, 14, 0xFF65C7FF);
        }
        g.centeredText(client.font, mode.label(), WIDTH / 2, 24, 0xFFFFFFFF);
        g.pose().popMatrix();
    }
}
