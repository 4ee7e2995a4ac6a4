/*
 * Draws a fixed 260 by 124 panel centred on the screen, with one Switch button per setting and
 * Done at the bottom. The buttons only change values in EmoteSelectPreferences. The text beside
 * them is read back from there on every frame, so a click shows its result on the next frame
 * without rebuilding any widget.
 */
package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The TNT optimizer's settings: its mode (Off, Balanced, Aggressive; Switch cycles them) and its
 * debug switch. Its caller gives no parent, so it returns to the screen that was open when it was
 * made (the hub's FPS page).
 */
public class TntOptimizerSettingsScreen extends FeatureScreen {
    private static final int WIDTH = 260;
    private static final int HEIGHT = 124;

    public TntOptimizerSettingsScreen() {
        super(Component.literal(ClientTranslations.get("fps.tnt_optimizer")), Minecraft.getInstance().gui.screen());
    }

    /**
     * Both edges come from the current width and height on each call, so the panel and its buttons
     * stay centred whenever init runs again after a resize.
     */
    private int left() { return (width - WIDTH) / 2; }
    private int top() { return (height - HEIGHT) / 2; }

    @Override
    protected void init() {
        // Each Switch sits 72 px in from the panel's right edge, on the row of the text it
        // changes: top + 40 for the mode line drawn at top + 46, and top + 64 for the debug line
        // drawn at top + 70.
        addRenderableWidget(FeaturePanel.button("common.switch", left() + WIDTH - 72, top() + 40, 60, button -> EmoteSelectPreferences.cycleTntOptimizerMode()));
        addRenderableWidget(FeaturePanel.button("common.switch", left() + WIDTH - 72, top() + 64, 60, button -> EmoteSelectPreferences.toggleTntOptimizerDebug()));
        addRenderableWidget(FeaturePanel.button("common.done", left() + WIDTH / 2 - 45, top() + HEIGHT - 28, 90, button -> onClose()));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(g);
        FeaturePanel.draw(g, font, left(), top(), WIDTH, HEIGHT, title.getString());
        // The panel is drawn first so that the buttons, drawn by super, appear on top of its
        // background.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.text(font, ClientTranslations.get("fps.tnt_desc"), left() + 12, top() + 24, 0xFF9AA8C7);
        g.text(font, ClientTranslations.get("tnt_optimizer.mode", EmoteSelectPreferences.tntOptimizerMode().label()), left() + 12, top() + 46, 0xFFFFFFFF);
        boolean debug = EmoteSelectPreferences.tntOptimizerDebug();
        g.text(font, ClientTranslations.get("mods.ui.debug") + ": " + ClientTranslations.get(debug ? "common.on" : "common.off"), left() + 12, top() + 70, 0xFFFFFFFF);
    }
}
