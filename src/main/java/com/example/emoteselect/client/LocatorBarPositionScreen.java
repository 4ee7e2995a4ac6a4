/*
 * Gives the generic HUD position screen the locator bar's size and drawing, scaled by the screen's
 * current scale. x, y and scale come from the base class.
 */
package com.example.emoteselect.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Places the locator bar freely, with its 214 x 40 preview; centred at the top unless moved.
 */
public class LocatorBarPositionScreen extends HudWidgetPositionScreen {
    public LocatorBarPositionScreen() {
        super(UiWidget.LOCATOR_BAR);
    }

    @Override
    protected int defaultX() {
        // Centres the unscaled width. For example, a screen 854 wide gives (854 - 214) / 2 = 320.
        return (width - LocatorBarRenderer.WIDTH) / 2;
    }

    @Override
    protected int previewWidth() {
        return Math.round(LocatorBarRenderer.WIDTH * scale);
    }

    @Override
    protected int previewHeight() {
        return Math.round(LocatorBarRenderer.HEIGHT * scale);
    }

    @Override
    protected void renderPreview(GuiGraphicsExtractor g) {
        LocatorBarRenderer.renderPreview(g, minecraft, x, y, scale);
    }
}
