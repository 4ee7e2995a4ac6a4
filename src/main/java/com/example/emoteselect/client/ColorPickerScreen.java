/*
 * The hue, saturation and brightness fields hold the colour; setRgb fills them from an RGB value
 * and rgb() turns them back. Dragging a bar changes them through slide, which also rewrites the
 * hex field, while Enter and Done go the other way through applyHex, which parses the field and
 * overwrites them. mouseClicked records which bar was pressed in dragging and mouseReleased clears
 * it, so a drag keeps moving that bar even after the pointer leaves it.
 */
package com.example.emoteselect.client;

import java.awt.Color;
import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Picks an opaque colour: click or drag the hue and brightness bars, or type RRGGBB into the hex
 * field (Enter shows it). Done hands the colour in the hex field to onPick and returns to the
 * parent; a malformed hex value is refused. Cancel or Escape return without picking.
 */
public class ColorPickerScreen extends FeatureScreen {
    private static final int WIDTH = 240;
    private static final int HEIGHT = 150;
    /**
     * Both bars are this many pixels wide, and each column is one step of 1/180.
     */
    private static final int BAR_W = 180;

    private final IntConsumer onPick;
    private float hue;
    private float saturation;
    private float brightness;
    private EditBox hex;
    /**
     * -1 when no bar is held, 0 for the hue bar, 1 for the brightness bar.
     */
    private int dragging = -1;
    /**
     * Shown under the hex field; empty means no message.
     */
    private String error = "";

    public ColorPickerScreen(Screen parent, String title, int initialArgb, IntConsumer onPick) {
        super(Component.literal(title), parent);
        this.onPick = onPick;
        setRgb(initialArgb);
    }

    private void setRgb(int rgb) {
        // The masks pull out each channel and drop alpha; 0xFF3366 gives red 255, green 51 and
        // blue 102.
        float[] hsb = Color.RGBtoHSB(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF, null);
        hue = hsb[0];
        saturation = hsb[1];
        brightness = hsb[2];
    }

    private int rgb() {
        // HSBtoRGB sets the alpha byte to 0xFF; the mask keeps only 24-bit RGB, so callers add
        // alpha themselves.
        return Color.HSBtoRGB(hue, saturation, brightness) & 0xFFFFFF;
    }

    @Override
    protected void init() {
        int x = (width - WIDTH) / 2;
        int y = (height - HEIGHT) / 2;
        hex = addRenderableWidget(new EditBox(font, x + 12, y + 84, 90, 20, Component.empty()));
        // Seven characters fit a leading # plus six digits.
        hex.setMaxLength(7);
        // %06X pads with zeros, so 0x00FF00 shows as "00FF00".
        hex.setValue(String.format(Locale.ROOT, "%06X", rgb()));
        addRenderableWidget(FeaturePanel.button("common.done", x + 12, y + HEIGHT - 28, 90, button -> done()));
        addRenderableWidget(FeaturePanel.button("common.cancel", x + WIDTH - 102, y + HEIGHT - 28, 90, button -> onClose()));
    }

    /** RRGGBB with an optional leading #, as an RGB value; -1 when malformed. */
    static int parseHex(String text) {
        // After trimming, a single leading # is stripped: "#ff8800" becomes "ff8800" and parses to
        // 0xFF8800, while "12345" or "GG0000" give -1. A valid result is at most 0xFFFFFF, so -1
        // cannot clash with a real colour.
        String digits = text.trim().startsWith("#") ? text.trim().substring(1) : text.trim();
        return digits.matches("[0-9A-Fa-f]{6}") ? Integer.parseInt(digits, 16) : -1;
    }

    private boolean applyHex() {
        int rgb = parseHex(hex.getValue());
        error = rgb < 0 ? ClientTranslations.get("color_picker.invalid_hex") : "";
        if (rgb >= 0) {
            setRgb(rgb);
        }
        return rgb >= 0;
    }

    private void done() {
        if (applyHex()) {
            // The field is parsed again instead of calling rgb(), so what is handed on is the
            // typed value itself, made opaque: 0xFF8800 becomes 0xFFFF8800.
            onPick.accept(0xFF000000 | parseHex(hex.getValue()));
            onClose();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(g);
        int x = (width - WIDTH) / 2;
        int y = (height - HEIGHT) / 2;
        FeaturePanel.draw(g, font, x, y, WIDTH, HEIGHT, title.getString());
        for (int i = 0; i < BAR_W; i++) {
            // Hue bar column i shows hue i/180 at full saturation and brightness; brightness bar
            // column i keeps the current hue and saturation at brightness i/180.
            g.fill(x + 12 + i, y + 32, x + 13 + i, y + 44, 0xFF000000 | Color.HSBtoRGB(i / (float) BAR_W, 1.0F, 1.0F));
            g.fill(x + 12 + i, y + 54, x + 13 + i, y + 66, 0xFF000000 | Color.HSBtoRGB(hue, saturation, i / (float) BAR_W));
        }
        // The 3-pixel marker starts one pixel left of its column, x + 12 + round(value * 180), so
        // it is centred on it.
        g.outline(x + 11 + Math.round(hue * BAR_W), y + 30, 3, 16, 0xFFFFFFFF);
        g.outline(x + 11 + Math.round(brightness * BAR_W), y + 52, 3, 16, 0xFFFFFFFF);
        g.fill(x + 200, y + 32, x + WIDTH - 12, y + 66, 0xFF000000 | rgb());
        g.outline(x + 200, y + 32, WIDTH - 212, 34, 0xFFFFFFFF);
        // Drawn at y + 108, just below the hex field, which spans y + 84 to y + 104.
        g.text(font, error, x + 12, y + 108, 0xFFFF6868);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int x = (width - WIDTH) / 2;
        int y = (height - HEIGHT) / 2;
        if (event.button() == 0 && event.x() >= x + 12 && event.x() < x + 12 + BAR_W) {
            // These are the same rows the bars are drawn in; a click between or outside them
            // leaves dragging at -1 and passes on, so the widgets still get it.
            dragging = event.y() >= y + 32 && event.y() < y + 44 ? 0 : event.y() >= y + 54 && event.y() < y + 66 ? 1 : -1;
            if (dragging >= 0) {
                slide(event.x());
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (dragging < 0) {
            return super.mouseDragged(event, dragX, dragY);
        }
        slide(event.x());
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // A release anywhere ends a bar drag.
        dragging = -1;
        return super.mouseReleased(event);
    }

    /** The hue bar gives a full-strength hue; the brightness bar keeps hue and saturation. */
    private void slide(double mouseX) {
        // The pointer's offset from the bar's left end is divided by 180 and clamped, so 60 pixels
        // in gives 1/3, and dragging past either end pins the value at 0 or 1.
        float at = (float) Math.clamp((mouseX - (width - WIDTH) / 2 - 12) / BAR_W, 0.0, 1.0);
        if (dragging == 0) {
            hue = at;
            // Saturation is forced to 1 to match the full-strength hues on the bar, and brightness
            // is raised to at least 0.2 because at brightness 0 every hue comes out black.
            saturation = 1.0F;
            brightness = Math.max(brightness, 0.2F);
        } else {
            brightness = at;
        }
        // Keeps the hex field in step with the bars and clears any earlier parse error.
        hex.setValue(String.format(Locale.ROOT, "%06X", rgb()));
        error = "";
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // 257 is GLFW's main Enter key; the key is consumed here, so it does not reach the base
        // screen.
        if (event.key() == 257) {
            applyHex();
            return true;
        }
        return super.keyPressed(event);
    }
}
