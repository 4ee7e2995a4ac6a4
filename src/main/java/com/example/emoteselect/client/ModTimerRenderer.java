package com.example.emoteselect.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The timer's HUD box: the time left while it runs, then "Time's up" for a few seconds. It sits
 * at the timer's HUD layout, (6, 6) unless moved, in the same box as the text widgets.
 */
public final class ModTimerRenderer {
    private static final long NOTICE_MILLIS = 5000L;

    private ModTimerRenderer() {
    }

    public static void render(GuiGraphicsExtractor g, Minecraft client) {
        long end = EmoteSelectPreferences.timerEndMillis();
        long left = end - System.currentTimeMillis();
        if (end <= 0 || left <= -NOTICE_MILLIS) {
            return;
        }
        String text = left > 0 ? ClientTranslations.get("hud.timer", clock(left)) : ClientTranslations.get("hud.timer_done");
        String id = UiWidget.TIMER.id();
        float scale = EmoteSelectPreferences.hudScale(id);
        int x = EmoteSelectPreferences.hudX(id, 6);
        int y = EmoteSelectPreferences.hudY(id, 6);
        g.fill(x, y, x + Math.round((client.font.width(text) + 8) * scale), y + Math.round(13.0F * scale),
                EmoteSelectPreferences.hudTransparent(id) ? 0x66000000 : 0xDD05070D);
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        g.text(client.font, text, 4, 3, left > 0 ? EmoteSelectPreferences.hudTextColor(id) : 0xFFFFD166);
        g.pose().popMatrix();
    }

    /** "m:ss", or "h:mm:ss" from an hour up; a started second counts as a whole one. */
    private static String clock(long millis) {
        long seconds = (millis + 999) / 1000;
        return seconds >= 3600
                ? String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
