/*
 * Lists the saved profile names six at a time, under a name field and a Save button, with Load and
 * X buttons on each row; every action goes through EmoteSelectPreferences, which holds the
 * profiles. status keeps the last message and is drawn under the field until the next action
 * changes it. Render clamps scroll before drawing, and mouseClicked reuses that value and the same
 * row positions, so the two must change together.
 */
package com.example.emoteselect.client;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Named profiles of the mod's settings: Save (or Enter in the name field) keeps the current
 * settings under the name typed, Load makes a profile's settings current, X deletes it. An empty
 * name is refused. Buttons act on mouse button 0.
 */
public final class TreeProfilesScreen extends FeatureScreen {
    private static final int WIDTH = 330;
    private static final int HEIGHT = 238;
    private static final int ROW_H = 18;
    private static final int VISIBLE = 6;

    private EditBox name;
    private String status = "";
    private int scroll;
    private final MenuScroll listWheel = new MenuScroll();

    public TreeProfilesScreen() {
        super(Component.literal(ClientTranslations.get("profiles.title")), Minecraft.getInstance().gui.screen());
    }

    private int left() { return (this.width - WIDTH) / 2; }
    private int top() { return (this.height - HEIGHT) / 2; }

    @Override
    protected void init() {
        // init can run again on this screen, as on a window resize, and builds a new field, so the
        // text typed so far is carried over.
        String typed = name == null ? "" : name.getValue();
        name = new EditBox(this.font, left() + 18, top() + 34, 200, 16, Component.literal(ClientTranslations.get("profiles.name")));
        name.setHint(Component.literal(ClientTranslations.get("profiles.name")));
        name.setMaxLength(32);
        name.setValue(typed);
        addRenderableWidget(name);
    }

    private void save() {
        // saveProfile decides whether the name is accepted; on success the trimmed name is shown
        // and the field is emptied for the next one.
        if (EmoteSelectPreferences.saveProfile(name.getValue())) {
            status = ClientTranslations.get("profiles.saved", name.getValue().trim());
            name.setValue("");
        } else {
            status = ClientTranslations.get("profiles.empty_name");
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        int x = left();
        int y = top();
        MenuTheme t = EmoteSelectPreferences.menuTheme();
        g.fillGradient(x, y, x + WIDTH, y + HEIGHT, t.panelTop(), t.panelBottom());
        g.outline(x, y, WIDTH, HEIGHT, t.accent());
        g.text(this.font, ClientTranslations.get("profiles.title"), x + 18, y + 12, t.text());
        // Called after the panel is filled, so what it draws, such as the name field, sits on top
        // of the fill.
        super.extractRenderState(g, mx, my, pt);
        button(g, x + WIDTH - 104, y + 33, 86, ClientTranslations.get("profiles.save"), mx, my, 0xFF75F0A6);
        g.text(this.font, status, x + 18, y + 56, t.warmAccent());
        List<String> profiles = EmoteSelectPreferences.profiles();
        // For 4 profiles, 4 - 6 = -2 and scroll becomes 0; for 10 profiles it stays in 0..4.
        scroll = Math.max(0, Math.min(scroll, profiles.size() - VISIBLE));
        if (profiles.isEmpty()) g.text(this.font, ClientTranslations.get("profiles.empty"), x + 18, y + 78, 0xFF9AA8C7);
        // Rows are 20 px apart from 72 px below the panel top; mouseClicked uses the same numbers.
        for (int i = 0; i < VISIBLE && i + scroll < profiles.size(); i++) {
            // The sixth row (i = 5) spans y + 172 to y + 190, leaving room above Back at y + 210.
            int ty = y + 72 + i * (ROW_H + 2);
            g.fill(x + 18, ty, x + WIDTH - 18, ty + ROW_H, 0xCC171C29);
            g.text(this.font, profiles.get(i + scroll), x + 24, ty + 5, 0xFFFFFFFF);
            // Load covers x + 240 to x + 286 and X covers x + 290 to x + 308, inside the row's
            // right end at x + 312.
            button(g, x + WIDTH - 90, ty, 46, ClientTranslations.get("profiles.load"), mx, my, t.accent());
            button(g, x + WIDTH - 40, ty, 18, "X", mx, my, 0xFFFF6868);
        }
        button(g, x + 18, y + HEIGHT - 28, 88, ClientTranslations.get("common.back"), mx, my, t.accent());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        if (e.button() != 0) return super.mouseClicked(e, doubleClick);
        int x = left();
        int y = top();
        // Hit areas use ROW_H (18) as their height, the same as button draws.
        if (inside(e.x(), e.y(), x + WIDTH - 104, y + 33, 86, ROW_H)) {
            save();
            return true;
        }
        if (inside(e.x(), e.y(), x + 18, y + HEIGHT - 28, 88, ROW_H)) {
            onClose();
            return true;
        }
        List<String> profiles = EmoteSelectPreferences.profiles();
        for (int i = 0; i < VISIBLE && i + scroll < profiles.size(); i++) {
            String profile = profiles.get(i + scroll);
            int ty = y + 72 + i * (ROW_H + 2);
            if (inside(e.x(), e.y(), x + WIDTH - 90, ty, 46, ROW_H)) {
                // The profile is taken from the list as drawn, so the click loads the row under
                // the mouse.
                EmoteSelectPreferences.loadProfile(profile);
                status = ClientTranslations.get("profiles.loaded", profile);
                return true;
            }
            if (inside(e.x(), e.y(), x + WIDTH - 40, ty, 18, ROW_H)) {
                EmoteSelectPreferences.deleteProfile(profile);
                // The message is cleared; the shorter list is clamped again on the next render, so
                // a scroll past the new end moves back.
                status = "";
                return true;
            }
        }
        return super.mouseClicked(e, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // 257 is GLFW's Enter key; it saves only while the name field has focus, so Enter
        // elsewhere keeps its usual handling.
        if (event.key() == 257 && name.isFocused()) {
            save();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The limit is negative with six or fewer profiles; the next render clamps the result.
        scroll = listWheel.scroll(scroll, scrollY, ROW_H + 2, EmoteSelectPreferences.profiles().size() - VISIBLE);
        return true;
    }

    private void button(GuiGraphicsExtractor g, int x, int y, int w, String label, int mx, int my, int accent) {
        boolean hover = inside(mx, my, x, y, w, ROW_H);
        g.fill(x, y, x + w, y + ROW_H, hover ? 0xEE263246 : 0xCC171C29);
        g.outline(x, y, w, ROW_H, hover ? 0xFFFFFFFF : accent);
        g.centeredText(this.font, label, x + w / 2, y + 5, 0xFFFFFFFF);
    }

    private static boolean inside(double x, double y, int rx, int ry, int rw, int rh) {
        return x >= rx && y >= ry && x < rx + rw && y < ry + rh;
    }
}
