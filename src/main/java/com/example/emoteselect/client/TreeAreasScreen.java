/*
 * Lists the stored areas for the current world scope and dimension, with New area, Back, a delete
 * X on each row, and a click on a row to open the editor. The list is fetched from TreeAreaStorage
 * again on every frame and every click, never cached, so changes made elsewhere show on the next
 * frame. extractRenderState and mouseClicked each work out the same button and row positions, and
 * both must change together. scroll is shared between them.
 */
package com.example.emoteselect.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Lists the saved areas of the current world and dimension six rows at a time. New area starts
 * picking corners; a row opens the area in the editor; X deletes it. Buttons act on mouse button 0.
 */
public final class TreeAreasScreen extends Screen {
    private static final int WIDTH = 330;
    private static final int HEIGHT = 238;
    private static final int ROW_H = 24;

    /**
     * The index of the first shown row, not a pixel offset. Render clamps it before drawing.
     */
    private int scroll;
    private final MenuScroll listWheel = new MenuScroll();

    public TreeAreasScreen() {
        super(Component.literal(ClientTranslations.get("areas.list_title")));
    }

    /**
     * With no level loaded the list is empty. The dimension string must match the one the areas
     * were saved under, or they will not appear.
     */
    private static List<TreeArea> areas() {
        Minecraft client = Minecraft.getInstance();
        return client.level == null ? List.of()
                : TreeAreaStorage.areas(EmoteSelectPreferences.worldScope(), client.level.dimension().identifier().toString());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        int x = (this.width - WIDTH) / 2;
        int y = (this.height - HEIGHT) / 2;
        MenuTheme t = EmoteSelectPreferences.menuTheme();
        g.fillGradient(x, y, x + WIDTH, y + HEIGHT, t.panelTop(), t.panelBottom());
        g.outline(x, y, WIDTH, HEIGHT, t.accent());
        g.text(this.font, ClientTranslations.get("areas.list_title"), x + 18, y + 17, t.text());
        button(g, x + WIDTH - 104, y + 12, 86, ClientTranslations.get("areas.new_area"), mx, my, 0xFF75F0A6);
        List<TreeArea> areas = areas();
        // Keeps scroll within what fits six rows. With 4 areas, 4 - 6 = -2, so scroll becomes 0.
        // With 10 areas, a scroll of 7 is cut to 4, which shows areas 4 to 9.
        scroll = Math.max(0, Math.min(scroll, areas.size() - 6));
        if (areas.isEmpty()) {
            g.text(this.font, ClientTranslations.get("areas.empty"), x + 18, y + 66, 0xFF9AA8C7);
        }
        // Rows are 28 px apart from 58 px below the panel top; mouseClicked uses the same numbers.
        for (int i = 0; i < 6 && i + scroll < areas.size(); i++) {
            TreeArea area = areas.get(i + scroll);
            int ty = y + 58 + i * (ROW_H + 4);
            boolean hover = inside(mx, my, x + 18, ty, WIDTH - 36, ROW_H);
            g.fill(x + 18, ty, x + WIDTH - 18, ty + ROW_H, hover ? 0xEE263246 : 0xCC171C29);
            // A 5 px strip at the row's left edge, drawn in the area's title colour.
            g.fill(x + 18, ty, x + 23, ty + ROW_H, area.titleColor());
            // Trimmed to 130 px so the name ends at x + 162, before the bounds text starts at x +
            // 168.
            g.text(this.font, trim(area.name(), 130), x + 32, ty + 8, 0xFFFFFFFF);
            // One is taken off each max so that both shown ends are blocks inside the area.
            g.text(this.font, ClientTranslations.get("areas.bounds", area.minX(), area.maxX() - 1, area.minZ(), area.maxZ() - 1),
                    x + 168, ty + 8, 0xFF9AA8C7);
            button(g, x + WIDTH - 40, ty + 3, 18, "X", mx, my, 0xFFFF6868);
        }
        button(g, x + 18, y + HEIGHT - 28, 88, ClientTranslations.get("common.back"), mx, my, 0xFF65C7FF);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        // Non-left clicks skip the custom buttons and go straight to super.
        if (e.button() != 0) return super.mouseClicked(e, doubleClick);
        int x = (this.width - WIDTH) / 2;
        int y = (this.height - HEIGHT) / 2;
        if (inside(e.x(), e.y(), x + WIDTH - 104, y + 12, 86, 18)) {
            TreeAreaManager.startNewSelection();
            return true;
        }
        if (inside(e.x(), e.y(), x + 18, y + HEIGHT - 28, 88, 18)) {
            onClose();
            return true;
        }
        List<TreeArea> areas = areas();
        // Uses the scroll value that the last render clamped, so the rows tested here are the rows
        // drawn on screen.
        for (int i = 0; i < 6 && i + scroll < areas.size(); i++) {
            TreeArea area = areas.get(i + scroll);
            int ty = y + 58 + i * (ROW_H + 4);
            // The delete button lies inside the row, so it is tested first.
            if (inside(e.x(), e.y(), x + WIDTH - 40, ty + 3, 18, 18)) {
                TreeAreaManager.delete(area);
                return true;
            }
            if (inside(e.x(), e.y(), x + 18, ty, WIDTH - 36, ROW_H)) {
                // The editor gets a fresh mutable copy plus the stored area, and this screen as
                // its parent, so Back returns here.
                Minecraft.getInstance().gui.setScreen(new TreeAreaEditorScreen(this, area.draft(), area));
                return true;
            }
        }
        return super.mouseClicked(e, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The upper limit is negative when there are fewer than seven areas. Render's clamp then
        // brings scroll back to 0. Returning true keeps the wheel event from going any further.
        scroll = listWheel.scroll(scroll, scrollY, ROW_H + 4, areas().size() - 6);
        return true;
    }

    @Override public boolean isPauseScreen() { return false; }

    private void button(GuiGraphicsExtractor g, int x, int y, int w, String label, int mx, int my, int accent) {
        boolean hover = inside(mx, my, x, y, w, 18);
        g.fill(x, y, x + w, y + 18, hover ? 0xEE263246 : 0xCC171C29);
        g.outline(x, y, w, 18, hover ? 0xFFFFFFFF : accent);
        g.centeredText(this.font, trim(label, w - 6), x + w / 2, y + 5, 0xFFFFFFFF);
    }

    private String trim(String s, int width) {
        // The width of "..." is taken off before cutting, so the result with the ellipsis still
        // fits the given width.
        return this.font.width(s) <= width ? s : this.font.plainSubstrByWidth(s, width - this.font.width("...")) + "...";
    }

    /**
     * Half-open like the editor's test, so touching rectangles never both match one point.
     */
    private static boolean inside(double x, double y, int rx, int ry, int rw, int rh) {
        return x >= rx && y >= ry && x < rx + rw && y < ry + rh;
    }
}
