/*
 * Rows are laid out by rowY, 24 pixels apart starting 30 pixels below the panel top: the custom
 * switch on row 0, the five VALUES rows on rows 1 to 5, the target colour switch on row 6 and the
 * presets on row 7. init places the buttons at x + 150 on the same rows where extractRenderState
 * writes the labels. Buttons only change EmoteSelectPreferences, and each frame reads the values
 * back for both the labels and the preview, so a click shows on the next frame. The preview fills
 * a box to the right of rows 0 through 6.
 */
package com.example.emoteselect.client;

import java.util.Locale;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The crosshair's settings: the custom crosshair on or off, its width, height, thickness, gap and
 * scale, the colour on an attackable entity (the red entity crosshair switch), and presets that
 * set the first four at once. A preview beside them shows the result.
 */
public class CrosshairSettingsScreen extends FeatureScreen {
    private static final int WIDTH = 320;
    private static final int HEIGHT = 268;
    private static final int ROW = 24;

    private enum Preset {
        /**
         * Each preset sets width, height, thickness and gap, in that order; scale is left as it
         * is.
         */
        CLASSIC(9, 9, 1, 2), CROSS(11, 11, 1, 0), DOT(2, 2, 2, 0), LARGE(17, 17, 2, 4);

        private final int width, height, thickness, gap;

        Preset(int width, int height, int thickness, int gap) {
            this.width = width;
            this.height = height;
            this.thickness = thickness;
            this.gap = gap;
        }
    }

    /**
     * adjust receives -1 or +1 from the less and more buttons; any limits are kept by
     * EmoteSelectPreferences.
     */
    private record ValueRow(String key, IntSupplier value, IntConsumer adjust) {
    }

    private static final ValueRow[] VALUES = {
        new ValueRow("crosshair.width", EmoteSelectPreferences::treeCrosshairWidth, EmoteSelectPreferences::adjustTreeCrosshairWidth),
        new ValueRow("crosshair.height", EmoteSelectPreferences::treeCrosshairHeight, EmoteSelectPreferences::adjustTreeCrosshairHeight),
        new ValueRow("crosshair.thickness", EmoteSelectPreferences::treeCrosshairThickness, EmoteSelectPreferences::adjustTreeCrosshairThickness),
        new ValueRow("crosshair.gap", EmoteSelectPreferences::treeCrosshairGap, EmoteSelectPreferences::adjustTreeCrosshairGap),
        new ValueRow("crosshair.scale", () -> Math.round(EmoteSelectPreferences.treeCrosshairScale() * 100.0F),
                amount -> EmoteSelectPreferences.adjustTreeCrosshairScale(amount * 0.1F)),
    };

    public CrosshairSettingsScreen(Screen parent) {
        super(Component.literal(ClientTranslations.get("hub.crosshair.settings")), parent);
    }

    private int left() { return (width - WIDTH) / 2; }
    private int top() { return (height - HEIGHT) / 2; }
    /**
     * Row 7 lands at top + 198, leaving room above the Done button at top + 240.
     */
    private int rowY(int row) { return top() + 30 + row * ROW; }

    @Override
    protected void init() {
        addRenderableWidget(FeaturePanel.button("common.switch", left() + 150, rowY(0), 44, button -> EmoteSelectPreferences.toggleTreeCrosshairCustom()));
        for (int i = 0; i < VALUES.length; i++) {
            ValueRow row = VALUES[i];
            // Each lambda captures its own row, so the button pair on row i + 1 adjusts VALUES[i].
            addRenderableWidget(FeaturePanel.button("crosshair.less", left() + 150, rowY(i + 1), 20, button -> row.adjust().accept(-1)));
            addRenderableWidget(FeaturePanel.button("crosshair.more", left() + 174, rowY(i + 1), 20, button -> row.adjust().accept(1)));
        }
        // This switch toggles the RED_ENTITY_CROSSHAIR UI widget.
        addRenderableWidget(FeaturePanel.button("common.switch", left() + 150, rowY(6), 44,
                button -> EmoteSelectPreferences.toggleUiWidget(UiWidget.RED_ENTITY_CROSSHAIR.id())));
        Preset[] presets = Preset.values();
        for (int i = 0; i < presets.length; i++) {
            Preset preset = presets[i];
            // Buttons are 70 wide and 76 apart, so the four presets span x + 12 to x + 310, inside
            // the 320-wide panel; the key is built from the lowercased name, as in
            // hub.crosshair.preset.dot.
            addRenderableWidget(FeaturePanel.button("hub.crosshair.preset." + preset.name().toLowerCase(Locale.ROOT), left() + 12 + i * 76, rowY(7), 70,
                    button -> EmoteSelectPreferences.setTreeCrosshair(preset.width, preset.height, preset.thickness, preset.gap)));
        }
        addRenderableWidget(FeaturePanel.button("common.done", left() + WIDTH / 2 - 45, top() + HEIGHT - 28, 90, button -> onClose()));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(g);
        FeaturePanel.draw(g, font, left(), top(), WIDTH, HEIGHT, title.getString());
        // Widgets are drawn before the labels, so text is painted over them.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.text(font, ClientTranslations.get("crosshair.custom") + ": " + onOff(EmoteSelectPreferences.treeCrosshairCustom()), left() + 12, rowY(0) + 6, 0xFFFFFFFF);
        for (int i = 0; i < VALUES.length; i++) {
            // Only the last row gets a percent sign, so the scale row must stay last in VALUES.
            String value = VALUES[i].value().getAsInt() + (i == VALUES.length - 1 ? "%" : "");
            g.text(font, ClientTranslations.get(VALUES[i].key()) + ": " + value, left() + 12, rowY(i + 1) + 6, 0xFFFFFFFF);
        }
        g.text(font, ClientTranslations.get("crosshair.target_color") + ": " + onOff(EmoteSelectPreferences.treeCrosshairEntityTargetColor()), left() + 12, rowY(6) + 6, 0xFFFFFFFF);
        int boxX = left() + 206;
        int boxY = rowY(0);
        // The box runs from row 0's top to 20 pixels past row 6's top, top + 30 to top + 194, and
        // from x + 206 to x + 308.
        int boxBottom = rowY(6) + 20;
        g.fill(boxX, boxY, left() + WIDTH - 12, boxBottom, 0xAA0A0D14);
        // Clipping keeps a large crosshair, drawn at three times size, from spilling past the box.
        g.enableScissor(boxX, boxY, left() + WIDTH - 12, boxBottom);
        // The preview is centred in the box at a scale factor of 3.
        TreeCrosshairRenderer.renderPreview(g, (boxX + left() + WIDTH - 12) / 2, (boxY + boxBottom) / 2, 3);
        g.disableScissor();
    }

    private static String onOff(boolean value) {
        return ClientTranslations.get(value ? "common.on" : "common.off");
    }
}
