/*
 * Shows the players in the loaded level who are on the friend list. The list is rebuilt from the
 * level on every render, click and scroll, so it follows who is present. A clicked row first
 * closes this screen back to parent and then passes that player's UUID to onPick, so the callback
 * runs with the parent already showing and can open another screen itself. The game keeps running
 * while the screen is open.
 */
package com.example.emoteselect.client;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;

/**
 * Picks a friend to share with: the friends in the world now, six rows at a time. A pick returns to
 * the parent screen and then hands the friend's UUID to onPick; Back or Escape only return.
 */
public final class TreeShareFriendScreen extends Screen {
    private static final int WIDTH = 220;
    private static final int HEIGHT = 200;
    private static final int ROW_H = 20;
    private static final int VISIBLE = 6;

    /**
     * Restored by onClose, which Back, Escape and a pick all go through.
     */
    private final Screen parent;
    private final Consumer<UUID> onPick;
    private int scroll;
    private final MenuScroll listWheel = new MenuScroll();

    public TreeShareFriendScreen(Screen parent, Consumer<UUID> onPick) {
        super(Component.literal(ClientTranslations.get("share.friend_title")));
        this.parent = parent;
        this.onPick = onPick;
    }

    /** Friends in the world, by name ignoring case. */
    private static List<AbstractClientPlayer> friends() {
        Minecraft client = Minecraft.getInstance();
        // With no level loaded the list is empty and only the no-friends message shows.
        if (client.level == null) return List.of();
        // The local player is left out even if its name is on the friend list; friendship is
        // matched by name.
        return client.level.players().stream()
                .filter(player -> player != client.player && EmoteSelectPreferences.isFriend(player.getName().getString()))
                .sorted((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(a.getName().getString(), b.getName().getString()))
                .toList();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // Example: on a 480 x 270 screen the panel starts at x = 130, y = 35.
        int x = (this.width - WIDTH) / 2;
        int y = (this.height - HEIGHT) / 2;
        MenuTheme t = EmoteSelectPreferences.menuTheme();
        g.fillGradient(x, y, x + WIDTH, y + HEIGHT, t.panelTop(), t.panelBottom());
        g.outline(x, y, WIDTH, HEIGHT, t.accent());
        g.text(this.font, ClientTranslations.get("share.friend_title"), x + 12, y + 12, t.text());
        List<AbstractClientPlayer> friends = friends();
        // Five friends give 5 - 6 = -1, so scroll becomes 0.
        scroll = Math.max(0, Math.min(scroll, friends.size() - VISIBLE));
        if (friends.isEmpty()) g.text(this.font, ClientTranslations.get("share.no_friends"), x + 12, y + 40, 0xFF9AA8C7);
        // Rows are 22 px apart from 32 px below the panel top; mouseClicked uses the same numbers.
        for (int i = 0; i < VISIBLE && i + scroll < friends.size(); i++) {
            // The sixth row (i = 5) spans y + 142 to y + 162, above Back at y + 172.
            int ty = y + 32 + i * (ROW_H + 2);
            boolean hover = inside(mx, my, x + 12, ty, WIDTH - 24, ROW_H);
            g.fill(x + 12, ty, x + WIDTH - 12, ty + ROW_H, hover ? 0xEE263246 : 0xCC171C29);
            g.text(this.font, friends.get(i + scroll).getName().getString(), x + 20, ty + 6, 0xFFFFFFFF);
        }
        boolean hover = inside(mx, my, x + 12, y + HEIGHT - 28, 88, 18);
        // x + 100 and y + HEIGHT - 10 make the fill 88 x 18, the same rectangle as the outline and
        // the click test.
        g.fill(x + 12, y + HEIGHT - 28, x + 100, y + HEIGHT - 10, hover ? 0xEE263246 : 0xCC171C29);
        g.outline(x + 12, y + HEIGHT - 28, 88, 18, hover ? 0xFFFFFFFF : t.accent());
        g.centeredText(this.font, ClientTranslations.get("common.back"), x + 56, y + HEIGHT - 23, 0xFFFFFFFF);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        if (e.button() != 0) return super.mouseClicked(e, doubleClick);
        int x = (this.width - WIDTH) / 2;
        int y = (this.height - HEIGHT) / 2;
        if (inside(e.x(), e.y(), x + 12, y + HEIGHT - 28, 88, 18)) {
            onClose();
            return true;
        }
        List<AbstractClientPlayer> friends = friends();
        for (int i = 0; i < VISIBLE && i + scroll < friends.size(); i++) {
            // The same rectangle as the drawn row, using the scroll clamped by the last render.
            if (inside(e.x(), e.y(), x + 12, y + 32 + i * (ROW_H + 2), WIDTH - 24, ROW_H)) {
                // Closing first restores the parent; onPick then gets the UUID and can act from
                // there, such as by opening its own screen.
                onClose();
                onPick.accept(friends.get(i + scroll).getUUID());
                return true;
            }
        }
        return super.mouseClicked(e, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        scroll = listWheel.scroll(scroll, scrollY, ROW_H + 2, friends().size() - VISIBLE);
        return true;
    }

    @Override
    public void onClose() {
        // Escape also ends here through the screen's default key handling, so every way out shows
        // the parent.
        Minecraft.getInstance().gui.setScreen(parent);
    }

    /**
     * Keeps the game running under this screen in singleplayer.
     */
    @Override public boolean isPauseScreen() { return false; }

    private static boolean inside(double x, double y, int rx, int ry, int rw, int rh) {
        return x >= rx && y >= ry && x < rx + rw && y < ry + rh;
    }
}
