package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The MUSIC_NOW_PLAYING widget: a 150 x 28 card with the track playing and, when another player
 * started it, who plays it. By default it sits at the top right, 8 px from the edges.
 */
public final class TreeMusicNowPlayingHudRenderer {
    private static final int WIDTH = 150;
    private static final int HEIGHT = 28;

    private TreeMusicNowPlayingHudRenderer() {
    }

    public static void render(GuiGraphicsExtractor graphics, Minecraft client) {
        String id = UiWidget.MUSIC_NOW_PLAYING.id();
        if (!EmoteSelectPreferences.isUiWidgetEnabled(id) || TreeMusicScreen.nowPlaying() == null) return;
        float scale = EmoteSelectPreferences.hudScale(id);
        int x = EmoteSelectPreferences.hudX(id, graphics.guiWidth() - width(scale) - 8);
        int y = EmoteSelectPreferences.hudY(id, 8);
        renderAt(graphics, client, x, y, scale, false);
    }

    /** sample draws a made-up track (the HUD editor's preview); otherwise nothing is drawn while no music plays. */
    public static void renderAt(GuiGraphicsExtractor graphics, Minecraft client, int x, int y, float scale, boolean sample) {
        TreeMusicScreen.NowPlaying playing = TreeMusicScreen.nowPlaying();
        if (!sample && playing == null) return;
        String id = UiWidget.MUSIC_NOW_PLAYING.id();
        String label = sample || client.player == null || playing.entityId() == client.player.getId()
                ? ClientTranslations.get("music.now_playing") : ClientTranslations.get("music.playing_from", playing.playerName());
        String name = sample ? ClientTranslations.get("music.sample_track") : playing.name();
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        if (!EmoteSelectPreferences.hudTransparent(id)) {
            graphics.fill(0, 0, WIDTH, HEIGHT, 0x90000000);
        }
        graphics.text(client.font, client.font.plainSubstrByWidth(label, WIDTH - 8), 4, 4, 0xFF9AA8C7);
        graphics.text(client.font, client.font.plainSubstrByWidth(name, WIDTH - 8), 4, 16, EmoteSelectPreferences.hudTextColor(id));
        graphics.pose().popMatrix();
    }

    public static int width(float scale) {
        return Math.round(WIDTH * scale);
    }

    public static int height(float scale) {
        return Math.round(HEIGHT * scale);
    }
}
