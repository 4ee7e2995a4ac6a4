/*
 * Draws and handles input for an auto-GG settings panel that edits the AutoGgConfig held by
 * EmoteSelectPreferences. render lays out a wrapped warning, two toggles, two sliders, a rule line
 * and one editable row per message, and it records the position and width that the click and drag
 * methods later hit-test against, so it must run before they do. Every change is written back
 * through EmoteSelectPreferences.setAutoGg. Text boxes are created lazily to match the message
 * count and typed edits are only stored when AutoGgQueue.validTemplate accepts them.
 */
package com.example.emoteselect.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

final class AutoGgPanel {
    /**
     * Holds one EditBox per configured message, in the same order, so a row index is also an index
     * into the message list.
     */
    private final List<EditBox> fields = new ArrayList<>();
    private int x;
    private int y;
    private int width;
    /**
     * Top of the first control row, set on each render; every hit test in click uses offsets from
     * it.
     */
    private int controlsY;
    /**
     * Index of the slider being dragged: -1 for none, 0 for delay and 1 for cooldown.
     */
    private int dragging = -1;
    private boolean preview;

    /**
     * Must match render's layout: 8 * 20 = 160 covers the controls from 6 to 128, the add row and
     * spacing, and each message row adds 28.
     */
    int height(Font font, int width) {
        return warningHeight(font, width) + 8 * 20 + EmoteSelectPreferences.autoGg().messages.size() * 28;
    }

    private int warningHeight(Font font, int width) {
        return font.split(Component.literal(ClientTranslations.get("auto_gg.warning")), Math.max(40, width - 16)).size() * 10 + 16;
    }

    void render(GuiGraphicsExtractor g, Font font, int x, int y, int width, int mx, int my) {
        this.x = x;
        this.y = y;
        this.width = width;
        AutoGgConfig c = EmoteSelectPreferences.autoGg();
        int warning = warningHeight(font, width);
        g.fill(x, y, x + width, y + warning, 0xFF352E24);
        int lineY = y + 8;
        for (var line : font.split(Component.literal(ClientTranslations.get("auto_gg.warning")), Math.max(40, width - 16))) {
            g.text(font, line, x + 8, lineY, 0xFFFFD28A);
            lineY += 10;
        }
        // The controls start 6 pixels below the warning box, whose height depends on how the
        // translated text wraps at this width.
        controlsY = y + warning + 6;
        label(g, font, "mods.ui.enabled", controlsY);
        toggle(g, font, c.enabled, controlsY);
        label(g, font, "auto_gg.random", controlsY + 24);
        toggle(g, font, c.random, controlsY + 24);
        slider(g, font, "auto_gg.delay", c.delayMs, 0, 5000, controlsY + 48);
        slider(g, font, "auto_gg.cooldown", c.cooldownMs, 2000, 60000, controlsY + 78);
        String rule = ClientTranslations.get("auto_gg.players_only");
        g.text(font, font.plainSubstrByWidth(rule, width), x, controlsY + 110, 0xFF9BAEBB);
        if (inside(mx, my, x, controlsY + 106, width, 18)) g.setTooltipForNextFrame(font, Component.literal(rule), mx, my);
        // Rows are rebuilt whenever the box count differs from the stored list, including after
        // click clears fields on removal.
        if (fields.size() != c.messages.size()) rebuild(font, c);
        for (int i = 0; i < fields.size(); i++) {
            int ry = controlsY + 128 + i * 28;
            EditBox box = fields.get(i);
            box.setX(x + 5);
            box.setY(ry + 5);
            box.setWidth(Math.max(30, width - 38));
            boolean valid = AutoGgQueue.validTemplate(box.getValue());
            g.fill(x, ry, x + width - 27, ry + 22, 0xFF142232);
            // A red outline flags an invalid template and takes priority over the blue focus
            // outline.
            g.outline(x, ry, width - 27, 22, !valid ? 0xFFFF766F : box.isFocused() ? 0xFF65C7FF : 0xFF405A6D);
            box.extractWidgetRenderState(g, mx, my, 0F);
            g.text(font, "-", x + width - 17, ry + 7, fields.size() > 1 ? 0xFFDBEAF0 : 0xFF53677A);
            if (inside(mx, my, x + width - 24, ry, 24, 22)) {
                g.setTooltipForNextFrame(font, Component.literal(ClientTranslations.get("auto_gg.remove")), mx, my);
            }
            if (!valid && inside(mx, my, x, ry, width - 27, 22)) {
                g.setTooltipForNextFrame(font, Component.literal(ClientTranslations.get("auto_gg.invalid")), mx, my);
            }
        }
        int add = controlsY + 128 + fields.size() * 28;
        g.text(font, "+", x + 7, add + 5, fields.size() < 64 ? 0xFF65C7FF : 0xFF53677A);
        if (inside(mx, my, x, add, 24, 20)) {
            g.setTooltipForNextFrame(font, Component.literal(ClientTranslations.get("auto_gg.add")), mx, my);
        }
        // The preview always uses the first message with a sample name and a kill count of 1, so
        // it does not reflect random selection.
        String sample = AutoGgQueue.preview(c.messages.getFirst(), "Steve", 1);
        g.text(font, font.plainSubstrByWidth(ClientTranslations.get(preview ? "auto_gg.preview_value" : "auto_gg.preview", sample), width - 34), x + 30, add + 5, 0xFF91D8B0);
    }

    private void rebuild(Font font, AutoGgConfig c) {
        fields.clear();
        for (int i = 0; i < c.messages.size(); i++) {
            int index = i;
            EditBox box = new EditBox(font, 100, 16, Component.literal(ClientTranslations.get("auto_gg.message")));
            box.setBordered(false);
            box.setTextShadow(false);
            box.setMaxLength(256);
            box.setValue(c.messages.get(i));
            // Edits that fail validation are not saved, so the box can show text that differs from
            // the stored message until it becomes valid.
            box.setResponder(value -> {
                if (!AutoGgQueue.validTemplate(value)) return;
                AutoGgConfig next = EmoteSelectPreferences.autoGg();
                // The row index can be stale if the list shrank after this box was built, so
                // out-of-range writes are skipped.
                if (index >= next.messages.size()) return;
                next.messages = new ArrayList<>(next.messages);
                next.messages.set(index, value);
                EmoteSelectPreferences.setAutoGg(next);
            });
            fields.add(box);
        }
    }

    boolean click(double mx, double my) {
        blur();
        AutoGgConfig c = EmoteSelectPreferences.autoGg();
        // The height 160 plus the rows covers everything from the first toggle down to the add
        // row; clicks above or beside it fall through with false.
        if (!inside(mx, my, x, controlsY, width, 160 + fields.size() * 28)) return false;
        if (inside(mx, my, x + width - 38, controlsY, 38, 20)) c.enabled = !c.enabled;
        else if (inside(mx, my, x + width - 38, controlsY + 24, 38, 20)) c.random = !c.random;
        else if (inside(mx, my, x, controlsY + 48, width, 28)) { dragging = 0; drag(mx); return true; }
        else if (inside(mx, my, x, controlsY + 78, width, 28)) { dragging = 1; drag(mx); return true; }
        else {
            for (int i = 0; i < fields.size(); i++) {
                int ry = controlsY + 128 + i * 28;
                if (inside(mx, my, x, ry, width - 27, 22)) { fields.get(i).setFocused(true); return true; }
                if (fields.size() > 1 && inside(mx, my, x + width - 24, ry, 24, 22)) {
                    // The list is replaced with a mutable copy before removing, so the removal
                    // never writes into the list it was read from.
                    c.messages = new ArrayList<>(c.messages);
                    c.messages.remove(i);
                    EmoteSelectPreferences.setAutoGg(c);
                    // Clearing the boxes makes the next render rebuild them against the shortened
                    // list, which re-binds each responder's index.
                    fields.clear();
                    return true;
                }
            }
            int add = controlsY + 128 + fields.size() * 28;
            if (inside(mx, my, x, add, 24, 20) && fields.size() < 64) {
                c.messages = new ArrayList<>(c.messages);
                // New rows start as "GG"; the add button is ignored at 64 rows, which matches the
                // Settings cap.
                c.messages.add("GG");
            } else if (inside(mx, my, x + 30, add, width - 30, 20)) { preview = !preview; return true; }
            else return false;
        }
        // Reached only by the toggle and add branches; slider, field, remove and preview branches
        // return earlier.
        EmoteSelectPreferences.setAutoGg(c);
        return true;
    }

    boolean click(MouseButtonEvent event) {
        boolean consumed = click(event.x(), event.y());
        // After focus is decided, the raw event is forwarded so the focused box can place its
        // cursor.
        for (EditBox field : fields) if (field.isFocused()) field.onClick(event, false);
        return consumed;
    }
    boolean drag(double mx) {
        if (dragging < 0) return false;
        // The cursor's fraction across the panel picks the value. With a width of 200 and the
        // cursor 100 pixels in, t is 0.5: delay becomes round(50) * 50 = 2500 ms and cooldown
        // becomes 2000 + round(58) * 500 = 31000 ms.
        float t = (float) Math.clamp((mx - x) / Math.max(1, width), 0.0, 1.0);
        AutoGgConfig c = EmoteSelectPreferences.autoGg();
        if (dragging == 0) c.delayMs = Math.round(t * 5000F / 50F) * 50;
        else c.cooldownMs = 2000 + Math.round(t * 58000F / 500F) * 500;
        EmoteSelectPreferences.setAutoGg(c);
        return true;
    }
    void release() { dragging = -1; }
    void blur() { fields.forEach(f -> f.setFocused(false)); }
    boolean key(KeyEvent event) { return fields.stream().filter(AbstractWidget::isFocused).anyMatch(f -> f.keyPressed(event)); }
    boolean character(CharacterEvent event) { return fields.stream().filter(AbstractWidget::isFocused).anyMatch(f -> f.charTyped(event)); }
    private void label(GuiGraphicsExtractor g, Font font, String key, int top) { g.text(font, font.plainSubstrByWidth(ClientTranslations.get(key), Math.max(20, width - 44)), x, top + 6, 0xFFE3EEF3); }
    private void toggle(GuiGraphicsExtractor g, Font font, boolean on, int top) { g.fill(x + width - 32, top + 3, x + width, top + 17, on ? 0xFF276663 : 0xFF334454); int kx = x + width - (on ? 13 : 29); g.fill(kx, top + 5, kx + 10, top + 15, on ? 0xFF75F0C2 : 0xFF99ADBA); }
    /**
     * The filled length is the value's share of the range times the width; for example, a delay of
     * 2500 in 0 to 5000 on a width of 200 fills 100 pixels.
     */
    private void slider(GuiGraphicsExtractor g, Font font, String key, int value, int min, int max, int top) { g.text(font, ClientTranslations.get(key, value), x, top, 0xFFE3EEF3); int fill = Math.round((float) (value - min) / (max - min) * width); g.fill(x, top + 17, x + width, top + 20, 0xFF334454); g.fill(x, top + 17, x + fill, top + 20, 0xFF65C7FF); g.fill(x + fill - 2, top + 14, x + fill + 2, top + 23, 0xFFCAEDF5); }
    private static boolean inside(double x, double y, int bx, int by, int w, int h) { return x >= bx && x < bx + w && y >= by && y < by + h; }
}
