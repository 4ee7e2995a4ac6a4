package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The KEYSTROKES widget: W, A, S and D, the two mouse buttons with their clicks per second, and the
 * space bar, each lit while held. It sits at its own layout, (12, 82) at 100 % unless moved.
 */
public final class KeystrokesRenderer {
    private static final int KEY = 24;
    private static final int GAP = 2;
    private static final int WIDTH = 3 * KEY + 2 * GAP;
    private static final int SPACE_HEIGHT = 10;
    private static final int HEIGHT = 3 * (KEY + GAP) + SPACE_HEIGHT;
    // Key codes in the game's numbering (its windowing library's key codes): W, A, S, D and Space.
    private static final int W = 87;
    private static final int A = 65;
    private static final int S = 83;
    private static final int D = 68;
    private static final int SPACE = 32;

    private KeystrokesRenderer() {
    }

    public static void render(GuiGraphicsExtractor graphics, Minecraft client) {
        if (!EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.KEYSTROKES.id()) || client.player == null) {
            return;
        }
        renderAt(graphics, client, EmoteSelectPreferences.keystrokesX(), EmoteSelectPreferences.keystrokesY(),
                EmoteSelectPreferences.keystrokesScale(), true);
    }

    /** live shows the keys held and the clicks now; otherwise nothing is lit and the counts read 0 (the HUD editor's preview). */
    public static void renderAt(GuiGraphicsExtractor graphics, Minecraft client, int x, int y, float scale, boolean live) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        int pitch = KEY + GAP;
        key(graphics, client, "W", null, pitch, 0, KEY, KEY, live && TreeMinecraftCompat.isKeyDown(W));
        key(graphics, client, "A", null, 0, pitch, KEY, KEY, live && TreeMinecraftCompat.isKeyDown(A));
        key(graphics, client, "S", null, pitch, pitch, KEY, KEY, live && TreeMinecraftCompat.isKeyDown(S));
        key(graphics, client, "D", null, 2 * pitch, pitch, KEY, KEY, live && TreeMinecraftCompat.isKeyDown(D));
        int mouseWidth = (WIDTH - GAP) / 2;
        key(graphics, client, ClientTranslations.get("keystrokes.lmb"), ClientTranslations.get("keystrokes.cps", live ? CpsCounter.cps() : 0),
                0, 2 * pitch, mouseWidth, KEY, live && client.mouseHandler.isLeftPressed());
        key(graphics, client, ClientTranslations.get("keystrokes.rmb"), ClientTranslations.get("keystrokes.cps", live ? CpsCounter.rightCps() : 0),
                mouseWidth + GAP, 2 * pitch, mouseWidth, KEY, live && client.mouseHandler.isRightPressed());
        key(graphics, client, null, null, 0, 3 * pitch, WIDTH, SPACE_HEIGHT, live && TreeMinecraftCompat.isKeyDown(SPACE));
        graphics.pose().popMatrix();
    }

    public static int width(float scale) {
        return Math.round(WIDTH * scale);
    }

    public static int height(float scale) {
        return Math.round(HEIGHT * scale);
    }

    /** One key: a box, white while held, with a centred label (and a second line), or a bar for the space bar. */
    private static void key(GuiGraphicsExtractor graphics, Minecraft client, String label, String second, int x, int y, int width, int height, boolean held) {
        String id = UiWidget.KEYSTROKES.id();
        graphics.fill(x, y, x + width, y + height, held ? 0xDDFFFFFF : EmoteSelectPreferences.hudTransparent(id) ? 0x66000000 : 0xDD05070D);
        int color = held ? 0xFF000000 : EmoteSelectPreferences.hudTextColor(id);
        if (label == null) {
            graphics.fill(x + width / 2 - 12, y + height / 2 - 1, x + width / 2 + 12, y + height / 2, color);
        } else if (second == null) {
            graphics.centeredText(client.font, label, x + width / 2, y + (height - 8) / 2, color);
        } else {
            graphics.centeredText(client.font, label, x + width / 2, y + 3, color);
            graphics.centeredText(client.font, second, x + width / 2, y + 13, color);
        }
    }
}
