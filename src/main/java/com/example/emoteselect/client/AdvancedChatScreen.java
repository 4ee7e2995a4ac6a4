/*
 * Draws a centered 330x238 panel listing the tabs from AdvancedChatManager six rows at a time, and
 * turns clicks into manager calls or editor screens. extractRenderState and mouseClicked each work
 * out the panel origin and row positions from the same formulas, so a layout change must be made
 * in both. The scroll field is shared: mouseScrolled moves it through MenuScroll, rendering clamps
 * it to the tab count, and mouseClicked uses whatever value the last render left. The All tab gets
 * no move or delete buttons and opens no editor.
 */
package com.example.emoteselect.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Lists chat tabs six rows at a time. New, Back, and the per-row up, down and delete buttons act
 * only on mouse button 0.
 */
public final class AdvancedChatScreen extends Screen {
    private static final int WIDTH = 330;
    private static final int HEIGHT = 238;
    /**
     * Row height; rows sit ROW_H + 4 apart, so row i starts 58 + 28 * i pixels below the panel
     * top.
     */
    private static final int ROW_H = 24;

    private final Screen parent;
    /**
     * Absolute index of the first visible tab.
     */
    private int scroll;
    private final MenuScroll listWheel = new MenuScroll();

    public AdvancedChatScreen(Screen parent) {
        super(Component.literal(ClientTranslations.get("advanced_chats.title")));
        this.parent = parent;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        extractTransparentBackground(g);
        // Centers the panel, e.g. a 854-wide screen gives x = (854 - 330) / 2 = 262.
        int x = (this.width - WIDTH) / 2;
        int y = (this.height - HEIGHT) / 2;
        MenuTheme t = EmoteSelectPreferences.menuTheme();
        // Translucent shadow offset 5 right and 6 down behind the panel.
        g.fill(x + 5, y + 6, x + WIDTH + 5, y + HEIGHT + 6, 0x99000000);
        g.fillGradient(x, y, x + WIDTH, y + HEIGHT, t.panelTop(), t.panelBottom());
        g.outline(x, y, WIDTH, HEIGHT, t.accent());
        g.fill(x, y, x + WIDTH, y + 44, 0xEE1A2438);
        g.fill(x, y + 42, x + WIDTH, y + 44, t.accent());
        g.text(this.font, ClientTranslations.get("advanced_chats.title"), x + 18, y + 12, 0xFFFFFFFF);
        button(g, x + WIDTH - 104, y + 12, 86, ClientTranslations.get("advanced_chats.new"), mx, my, 0xFF75F0A6);

        List<AdvancedChatTab> tabs = AdvancedChatManager.tabs();
        // Keeps the first visible row within range: with 9 tabs scroll is at most 3, and with 4
        // tabs it is forced to 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, tabs.size() - 6)));
        for (int i = 0; i < 6 && i + scroll < tabs.size(); i++) {
            AdvancedChatTab tab = tabs.get(i + scroll);
            int ty = y + 58 + i * (ROW_H + 4);
            // Compares the absolute index i + scroll, since the manager tracks selection over the
            // full list.
            boolean active = AdvancedChatManager.selectedIndex() == i + scroll;
            boolean hover = inside(mx, my, x + 18, ty, WIDTH - 36, ROW_H);
            g.fill(x + 18, ty, x + WIDTH - 18, ty + ROW_H, active ? 0xEE2B6BFF : hover ? 0xEE263246 : 0xCC171C29);
            g.outline(x + 18, ty, WIDTH - 36, ROW_H, active ? 0xFFFFFFFF : 0x884B5875);
            g.fill(x + 18, ty, x + 23, ty + ROW_H, tab.color);
            g.text(this.font, trim(tab.name, 150), x + 32, ty + 8, 0xFFFFFFFF);
            // A null rule list is shown as zero rules.
            String status = tab.isAll()
                    ? ClientTranslations.get("advanced_chats.all_detail")
                    : ClientTranslations.get("advanced_chats.rule_count", tab.rules == null ? 0 : tab.rules.size());
            g.text(this.font, trim(status, 86), x + 170, ty + 8, 0xFF9AA8C7);
            if (!tab.isAll()) {
                button(g, x + WIDTH - 78, ty + 3, 24, "^", mx, my, 0xFF65C7FF);
                button(g, x + WIDTH - 50, ty + 3, 24, "v", mx, my, 0xFF65C7FF);
                button(g, x + WIDTH - 22, ty + 3, 18, "X", mx, my, 0xFFFF6868);
            }
        }
        button(g, x + 18, y + HEIGHT - 28, 88, ClientTranslations.get("common.back"), mx, my, 0xFF65C7FF);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        // Only button 0 is handled here; other buttons go to the default Screen handling.
        if (e.button() != 0) return super.mouseClicked(e, doubleClick);
        int x = (this.width - WIDTH) / 2;
        int y = (this.height - HEIGHT) / 2;
        // Same rectangle as the New button drawn in extractRenderState, with the fixed 18-pixel
        // button height.
        if (inside(e.x(), e.y(), x + WIDTH - 104, y + 12, 86, 18)) {
            Minecraft.getInstance().gui.setScreen(new AdvancedChatEditorScreen(this, AdvancedChatManager.createTab()));
            return true;
        }
        if (inside(e.x(), e.y(), x + 18, y + HEIGHT - 28, 88, 18)) {
            Minecraft.getInstance().gui.setScreen(parent);
            return true;
        }
        List<AdvancedChatTab> tabs = AdvancedChatManager.tabs();
        for (int i = 0; i < 6 && i + scroll < tabs.size(); i++) {
            AdvancedChatTab tab = tabs.get(i + scroll);
            int ty = y + 58 + i * (ROW_H + 4);
            // The small buttons lie inside the row rectangle, so they are tested first; otherwise
            // a click on X would also select the row and open the editor.
            if (!tab.isAll()) {
                if (inside(e.x(), e.y(), x + WIDTH - 78, ty + 3, 24, 18)) {
                    AdvancedChatManager.move(tab, -1); return true;
                }
                if (inside(e.x(), e.y(), x + WIDTH - 50, ty + 3, 24, 18)) {
                    AdvancedChatManager.move(tab, 1); return true;
                }
                if (inside(e.x(), e.y(), x + WIDTH - 22, ty + 3, 18, 18)) {
                    AdvancedChatManager.deleteTab(tab); return true;
                }
            }
            if (inside(e.x(), e.y(), x + 18, ty, WIDTH - 36, ROW_H)) {
                // Clicking the All tab selects it but opens no editor.
                AdvancedChatManager.select(i + scroll);
                if (!tab.isAll()) {
                    Minecraft.getInstance().gui.setScreen(new AdvancedChatEditorScreen(this, tab));
                }
                return true;
            }
        }
        return super.mouseClicked(e, doubleClick);
    }

    @Override
    public boolean mouseScrolled(
        double mouseX,
        double mouseY,
        double scrollX,
        double scrollY
    ) {
        // Steps by one row pitch (28 pixels) with tabs.size() - 6 as the limit; rendering clamps
        // the result again.
        scroll = listWheel.scroll(
            scroll,
            scrollY,
            ROW_H + 4,
            AdvancedChatManager.tabs().size() - 6
        );
        // Wheel events are always consumed, even when the list does not move.
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Key code 256 returns straight to the parent screen.
        if (event.key() == 256) {
            Minecraft.getInstance().gui.setScreen(parent);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override public boolean isPauseScreen() { return false; }
    @Override public void onClose() { Minecraft.getInstance().gui.setScreen(parent); }

    /**
     * Buttons are always 18 pixels tall, which the hit boxes in mouseClicked assume.
     */
    private void button(
        GuiGraphicsExtractor g,
        int x,
        int y,
        int w,
        String label,
        int mx,
        int my,
        int accent
    ) {
        boolean hover = inside(mx, my, x, y, w, 18);
        g.fill(x, y, x + w, y + 18, hover ? 0xEE263246 : 0xCC171C29);
        g.outline(x, y, w, 18, hover ? 0xFFFFFFFF : accent);
        g.centeredText(this.font, trim(label, w - 6), x + w / 2, y + 5, 0xFFFFFFFF);
    }

    private String trim(String s, int width) {
        // Cuts the text so it plus "..." fits the width, e.g. a 200-pixel name with width 150
        // keeps about 150 minus the ellipsis width of text.
        return this.font.width(s) <= width
            ? s
            : this.font.plainSubstrByWidth(s, width - this.font.width("...")) + "...";
    }

    private static boolean inside(double x, double y, int rx, int ry, int rw, int rh) {
        // Half-open rectangle: the left and top edges count as inside, the right and bottom edges
        // do not.
        return x >= rx && y >= ry && x < rx + rw && y < ry + rh;
    }
}
