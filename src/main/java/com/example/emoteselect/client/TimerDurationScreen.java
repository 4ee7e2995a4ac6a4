/*
 * Small dialog that reads a duration, stores it in EmoteSelectPreferences and starts the timer.
 * init pre-fills the box with the stored duration in the m:ss form that parseSeconds accepts. The
 * Start button and the Enter key both go through start. start keeps the dialog open with an error
 * line on bad input and closes it on success.
 */
package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * Asks for the timer's duration, as minutes ("5") or minutes and seconds ("1:30"), and starts the
 * timer with it. Its caller gives no parent, so it returns to the screen that was open when it was
 * made (the Mods panel).
 */
public class TimerDurationScreen extends FeatureScreen {
    private static final int WIDTH = 220;
    private static final int HEIGHT = 110;

    private EditBox duration;
    private String error = "";

    public TimerDurationScreen() {
        super(Component.literal(ClientTranslations.get("timer.title")), Minecraft.getInstance().gui.screen());
    }

    @Override
    protected void init() {
        int x = (width - WIDTH) / 2;
        int y = (height - HEIGHT) / 2;
        duration = addRenderableWidget(new EditBox(font, x + 12, y + 40, WIDTH - 24, 20, Component.empty()));
        duration.setMaxLength(8);
        long seconds = EmoteSelectPreferences.timerDurationMillis() / 1000;
        // A stored 90000 ms is 90 seconds, shown as 1:30. %02d pads the seconds, so 65 seconds
        // show as 1:05.
        duration.setValue(seconds / 60 + ":" + String.format("%02d", seconds % 60));
        setFocused(duration);
        addRenderableWidget(FeaturePanel.button("timer.start", x + 12, y + HEIGHT - 30, 90, button -> start()));
        addRenderableWidget(FeaturePanel.button("common.cancel", x + WIDTH - 102, y + HEIGHT - 30, 90, button -> onClose()));
    }

    /** Seconds for "m" or "m:ss" (ss below 60), or -1 when the text is neither or the time is 0. */
    static long parseSeconds(String text) {
        // The -1 limit keeps empty parts, so "5:" gives an empty second part that then fails the
        // check.
        String[] parts = text.trim().split(":", -1);
        // Minutes must be 1 to 4 digits, and seconds 0 to 59 in at most two digits. A third part,
        // a sign or a leading colon is refused.
        if (parts.length > 2 || !parts[0].matches("\\d{1,4}") || parts.length == 2 && !parts[1].matches("[0-5]?\\d")) {
            return -1;
        }
        long seconds = Long.parseLong(parts[0]) * 60 + (parts.length == 2 ? Long.parseLong(parts[1]) : 0);
        // "1:30" gives 60 + 30 = 90. "0" and "0:00" give 0 and are refused with -1.
        return seconds > 0 ? seconds : -1;
    }

    private void start() {
        long seconds = parseSeconds(duration.getValue());
        if (seconds < 0) {
            // The dialog stays open, showing this message, until valid text is entered.
            error = ClientTranslations.get("timer.invalid");
            return;
        }
        // Stored in milliseconds, the unit init reads back through timerDurationMillis.
        EmoteSelectPreferences.setTimerDurationMillis(seconds * 1000);
        EmoteSelectPreferences.startTimer();
        onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(g);
        int x = (width - WIDTH) / 2;
        int y = (height - HEIGHT) / 2;
        FeaturePanel.draw(g, font, x, y, WIDTH, HEIGHT, title.getString());
        g.text(font, ClientTranslations.get("timer.hint"), x + 12, y + 26, 0xFF9AA8C7);
        g.text(font, error, x + 12, y + 64, 0xFFFF6868);
        // Drawn last so the edit box and buttons appear over the panel.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter submits like the Start button. Other keys reach the edit box and Screen's own
        // handling.
        if (event.key() == 257) {
            start();
            return true;
        }
        return super.keyPressed(event);
    }
}
