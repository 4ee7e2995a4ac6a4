/*
 * Lists the sounds folder in rows with Play, Share and delete buttons, and maps clicks back to
 * rows using the same geometry as drawing. The file list is read from disk again on every frame,
 * click and scroll, so files added or removed outside the game show up at once and row indexes
 * always refer to a fresh listing. Each action leaves a status line under the title. One static
 * Clip is shared by all instances of the screen, and playing a file closes the one played before.
 */
package com.example.emoteselect.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The files in the mod's sounds folder, eight rows at a time: Play plays one (through Java Sound,
 * so formats it reads, such as WAV), Share sends one to a friend picked in TreeShareFriendScreen,
 * X deletes one. A file over 500,000 bytes is not shared. Buttons act on mouse button 0.
 */
public final class TreeSoundManagerScreen extends FeatureScreen {
    private static final int WIDTH = 330;
    private static final int HEIGHT = 238;
    private static final int ROW_H = 18;
    private static final int VISIBLE = 8;

    /**
     * Being static, the clip outlives this screen instance, so the next Play from any instance
     * closes it.
     */
    private static Clip clip;
    private String status = "";
    /**
     * Index of the first shown file; extractRenderState clamps it into range each frame.
     */
    private int scroll;
    private final MenuScroll listWheel = new MenuScroll();

    public TreeSoundManagerScreen() {
        super(Component.literal(ClientTranslations.get("sounds.title")), Minecraft.getInstance().gui.screen());
    }

    private static List<Path> files() {
        try (Stream<Path> files = Files.list(TreeShareManager.soundsFolder())) {
            // Paths sort by their text, which keeps row order stable between frames.
            return files.filter(Files::isRegularFile).sorted().toList();
        } catch (IOException exception) {
            return List.of();
        }
    }

    private static long size(Path file) {
        try {
            return Files.size(file);
        } catch (IOException exception) {
            // An unreadable size counts as zero and shows as "0 KB".
            return 0L;
        }
    }

    private static String name(Path file) {
        return file.getFileName().toString();
    }

    private void play(Path file) {
        try {
            // Closing the previous clip stops it and frees its line before a new one is opened.
            if (clip != null) clip.close();
            clip = AudioSystem.getClip();
            // A format Java Sound can't read throws here. Any failure becomes the play_failed
            // status instead of escaping the click handler.
            clip.open(AudioSystem.getAudioInputStream(file.toFile()));
            clip.start();
            status = ClientTranslations.get("sounds.playing", name(file));
        } catch (Exception exception) {
            status = ClientTranslations.get("sounds.play_failed", name(file));
        }
    }

    private void share(Path file) {
        // The size is checked before the friend picker opens, so an oversized file never reaches
        // it.
        if (size(file) > TreeShareManager.MAX_SOUND_BYTES) {
            status = ClientTranslations.get("sounds.too_large", name(file));
            return;
        }
        // This screen is passed as the picker's parent. The callback runs once a friend is chosen
        // and writes the send result into this screen's status.
        Minecraft.getInstance().gui.setScreen(new TreeShareFriendScreen(this, friend -> status = TreeShareManager.sendSound(friend, file)
                ? ClientTranslations.get("sounds.shared", name(file)) : ClientTranslations.get("sounds.share_failed", name(file))));
    }

    private void delete(Path file) {
        try {
            // A file that is already gone is no error. The row disappears on the next frame
            // because the list is read again.
            Files.deleteIfExists(file);
            status = "";
        } catch (IOException exception) {
            status = exception.toString();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        int x = (this.width - WIDTH) / 2;
        int y = (this.height - HEIGHT) / 2;
        MenuTheme t = EmoteSelectPreferences.menuTheme();
        g.fillGradient(x, y, x + WIDTH, y + HEIGHT, t.panelTop(), t.panelBottom());
        g.outline(x, y, WIDTH, HEIGHT, t.accent());
        g.text(this.font, ClientTranslations.get("sounds.title"), x + 18, y + 12, t.text());
        g.text(this.font, trim(status, WIDTH - 36), x + 18, y + 26, t.warmAccent());
        List<Path> files = files();
        // With 3 files the upper bound is 3 - 8 = -5, so scroll becomes 0. With 12 files it is at
        // most 4, so the last file fills the bottom row. This also pulls scroll back after
        // deletions.
        scroll = Math.max(0, Math.min(scroll, files.size() - VISIBLE));
        if (files.isEmpty()) g.text(this.font, ClientTranslations.get("sounds.empty"), x + 18, y + 50, 0xFF9AA8C7);
        // Rows are 20 px apart from 44 px below the panel top; mouseClicked uses the same numbers.
        for (int i = 0; i < VISIBLE && i + scroll < files.size(); i++) {
            Path file = files.get(i + scroll);
            // Row i sits at y + 44 + 20 * i, so row 2 starts at y + 84.
            int ty = y + 44 + i * (ROW_H + 2);
            g.fill(x + 18, ty, x + WIDTH - 18, ty + ROW_H, 0xCC171C29);
            g.text(this.font, trim(name(file), 120), x + 24, ty + 5, 0xFFFFFFFF);
            // The size rounds up to whole kilobytes: 1 byte and 1024 bytes show 1 KB, 1025 bytes
            // show 2 KB, and 0 shows 0 KB.
            g.text(this.font, (size(file) + 1023) / 1024 + " KB", x + 150, ty + 5, 0xFF9AA8C7);
            // The buttons sit at WIDTH-140, WIDTH-90 and WIDTH-40 from the panel's left edge. The
            // last one, 18 wide, ends 22 px inside the right edge.
            button(g, x + WIDTH - 140, ty, 46, ClientTranslations.get("sounds.play"), mx, my, 0xFF75F0A6);
            button(g, x + WIDTH - 90, ty, 46, ClientTranslations.get("sounds.share"), mx, my, t.accent());
            button(g, x + WIDTH - 40, ty, 18, "X", mx, my, 0xFFFF6868);
        }
        button(g, x + 18, y + HEIGHT - 28, 88, ClientTranslations.get("common.back"), mx, my, t.accent());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        // Clicks with other buttons are left to the superclass.
        if (e.button() != 0) return super.mouseClicked(e, doubleClick);
        int x = (this.width - WIDTH) / 2;
        int y = (this.height - HEIGHT) / 2;
        if (inside(e.x(), e.y(), x + 18, y + HEIGHT - 28, 88, ROW_H)) {
            onClose();
            return true;
        }
        List<Path> files = files();
        for (int i = 0; i < VISIBLE && i + scroll < files.size(); i++) {
            Path file = files.get(i + scroll);
            int ty = y + 44 + i * (ROW_H + 2);
            // A click that misses all three buttons moves on to the next row. Only a hit returns
            // true.
            if (inside(e.x(), e.y(), x + WIDTH - 140, ty, 46, ROW_H)) play(file);
            else if (inside(e.x(), e.y(), x + WIDTH - 90, ty, 46, ROW_H)) share(file);
            else if (inside(e.x(), e.y(), x + WIDTH - 40, ty, 18, ROW_H)) delete(file);
            else continue;
            return true;
        }
        return super.mouseClicked(e, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The upper bound is negative when there are fewer than eight files. The clamp in
        // extractRenderState restores a valid scroll on the next frame.
        scroll = listWheel.scroll(scroll, scrollY, ROW_H + 2, files().size() - VISIBLE);
        return true;
    }

    private void button(GuiGraphicsExtractor g, int x, int y, int w, String label, int mx, int my, int accent) {
        boolean hover = inside(mx, my, x, y, w, ROW_H);
        g.fill(x, y, x + w, y + ROW_H, hover ? 0xEE263246 : 0xCC171C29);
        g.outline(x, y, w, ROW_H, hover ? 0xFFFFFFFF : accent);
        g.centeredText(this.font, label, x + w / 2, y + 5, 0xFFFFFFFF);
    }

    private String trim(String s, int width) {
        // The width of "..." is reserved, so the cut text plus the ellipsis fits within width.
        return this.font.width(s) <= width ? s : this.font.plainSubstrByWidth(s, width - this.font.width("...")) + "...";
    }

    private static boolean inside(double x, double y, int rx, int ry, int rw, int rh) {
        // The right and bottom edges are excluded, so a point on a shared edge belongs to only one
        // rectangle.
        return x >= rx && y >= ry && x < rx + rw && y < ry + rh;
    }
}
