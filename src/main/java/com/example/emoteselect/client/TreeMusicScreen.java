/*
 * Lists every registered sound event whose path starts with "music", sorted by full id, and plays
 * a clicked one as the only track. That track is kept in the static current, which the now-playing
 * HUD widget also reads through nowPlaying. A local play or stop acts on the sound manager first
 * and then sends a request when the server accepts one; receive applies other players' relayed
 * plays and stops through the same start and halt steps. Render clamps scroll, and mouseClicked
 * hit-tests with that clamped value and the same row geometry.
 */
package com.example.emoteselect.client;

import com.example.emoteselect.network.TreeMusicRequestPayload;
import com.example.emoteselect.network.TreeMusicSyncPayload;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

/**
 * The game's music tracks (the sound events named music.* and music_disc.*), eight rows at a time.
 * A row plays its track through the game's sound manager; Stop stops it. Both are shared with the
 * other players in the level, and what they play is played here too. Buttons act on mouse button 0.
 */
public final class TreeMusicScreen extends FeatureScreen {
    /**
     * The panel is centred, so its left edge is (screen width - 330) / 2.
     */
    private static final int WIDTH = 330;
    private static final int HEIGHT = 238;
    private static final int ROW_H = 18;
    private static final int VISIBLE = 8;

    /** What plays: the track, its name, and who started it (the player's entity id and name). */
    record NowPlaying(Identifier track, String name, int entityId, String playerName, SoundInstance sound) {
    }

    /**
     * Static so the track outlives the screen: it stays set after the screen closes and is shared
     * with the HUD widget and the sync handling.
     */
    private static NowPlaying current;

    /**
     * Index of the first visible track, clamped on every render to 0..tracks - 8.
     */
    private int scroll;
    private final MenuScroll listWheel = new MenuScroll();

    public TreeMusicScreen() {
        super(Component.literal(ClientTranslations.get("music.title")), Minecraft.getInstance().gui.screen());
    }

    /**
     * Rebuilt from the registry on each render, click and scroll. The "music" prefix keeps both
     * music.* and music_disc.* paths, and sorting by the full id string keeps the order stable.
     */
    static List<Identifier> tracks() {
        return BuiltInRegistries.SOUND_EVENT.keySet().stream().filter(id -> id.getPath().startsWith("music"))
                .sorted(Comparator.comparing(Identifier::toString)).toList();
    }

    /** "music_disc.cat" reads "Cat", "music.under_water" reads "Under water". */
    static String trackName(Identifier track) {
        String path = track.getPath();
        // Drops everything up to the first dot, then turns the remaining dots and underscores into
        // spaces: "music_disc.cat" gives "cat". A path with no dot stays whole, since indexOf
        // gives -1 and the substring starts at 0.
        String words = path.substring(path.indexOf('.') + 1).replace('.', ' ').replace('_', ' ');
        // Only the first letter is upper-cased, so "under water" becomes "Under water" and later
        // words stay lower case.
        return words.substring(0, 1).toUpperCase(Locale.ROOT) + words.substring(1);
    }

    /** The track playing now, or null once it has ended or been stopped. */
    static NowPlaying nowPlaying() {
        // Clears current lazily: a track that ended on its own is noticed only on the next call,
        // from render or the HUD.
        if (current != null && !Minecraft.getInstance().getSoundManager().isActive(current.sound())) current = null;
        return current;
    }

    static void play(Identifier track) {
        Minecraft client = Minecraft.getInstance();
        // The local player is recorded as the starter, so the HUD shows the plain now-playing
        // label for this track.
        start(track, trackName(track), client.player.getId(), client.player.getName().getString());
        // Sent after starting locally; when the server can't take the payload, send skips it and
        // the track plays only here.
        send(new TreeMusicRequestPayload("play", track.toString(), trackName(track)));
    }

    static void stop() {
        halt();
        send(new TreeMusicRequestPayload("stop", "", ""));
    }

    /** Another player's play or stop. A stop ends only the music that player started; unknown tracks are skipped. */
    static void receive(TreeMusicSyncPayload payload) {
        if ("stop".equals(payload.action())) {
            // A stop from a player who didn't start the current track is ignored, so one player
            // can't end music another player started.
            if (current != null && current.entityId() == payload.entityId()) halt();
            return;
        }
        Identifier track = Identifier.tryParse(payload.trackId());
        // A malformed id, or one not in this client's registry, is skipped here so start only gets
        // a registered event.
        if (track == null || BuiltInRegistries.SOUND_EVENT.getValue(track) == null) return;
        Minecraft client = Minecraft.getInstance();
        // The starter's name comes from the entity in the loaded level; when that entity isn't
        // loaded or isn't a player, "?" is shown.
        String playerName = client.level != null && client.level.getEntity(payload.entityId()) instanceof Player player
                ? player.getName().getString() : "?";
        start(track, payload.displayName().isBlank() ? trackName(track) : payload.displayName(), payload.entityId(), playerName);
    }

    private static void start(Identifier track, String name, int entityId, String playerName) {
        // Halting first keeps one track at a time: the previous sound is stopped before current is
        // replaced.
        halt();
        SoundEvent event = BuiltInRegistries.SOUND_EVENT.getValue(track);
        SoundInstance sound = SimpleSoundInstance.forMusic(event, 1.0F);
        Minecraft.getInstance().getSoundManager().play(sound);
        current = new NowPlaying(track, name, entityId, playerName, sound);
    }

    private static void halt() {
        if (current != null) Minecraft.getInstance().getSoundManager().stop(current.sound());
        current = null;
    }

    private static void send(TreeMusicRequestPayload payload) {
        if (ClientPlayNetworking.canSend(TreeMusicRequestPayload.TYPE)) ClientPlayNetworking.send(payload);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // Example: a 480 x 270 screen puts the panel at x = 75, y = 16.
        int x = (this.width - WIDTH) / 2;
        int y = (this.height - HEIGHT) / 2;
        MenuTheme t = EmoteSelectPreferences.menuTheme();
        g.fillGradient(x, y, x + WIDTH, y + HEIGHT, t.panelTop(), t.panelBottom());
        g.outline(x, y, WIDTH, HEIGHT, t.accent());
        g.text(this.font, ClientTranslations.get("music.title"), x + 18, y + 12, t.text());
        NowPlaying playing = nowPlaying();
        g.text(this.font, playing == null ? ClientTranslations.get("music.nothing")
                : ClientTranslations.get("music.now_playing") + ": " + playing.name(), x + 18, y + 26, 0xFF9AA8C7);
        List<Identifier> tracks = tracks();
        // With fewer than eight tracks, size - 8 is negative and the max brings scroll to 0; with
        // 20 tracks it stays in 0..12.
        scroll = Math.max(0, Math.min(scroll, tracks.size() - VISIBLE));
        // Rows are 20 px apart from 44 px below the panel top; mouseClicked uses the same numbers.
        for (int i = 0; i < VISIBLE && i + scroll < tracks.size(); i++) {
            Identifier track = tracks.get(i + scroll);
            // The eighth row (i = 7) spans y + 184 to y + 202, above the buttons at y + 210.
            int ty = y + 44 + i * (ROW_H + 2);
            // Compared by track id, so the highlight follows the track whether it was started here
            // or by another player.
            boolean on = playing != null && playing.track().equals(track);
            boolean hover = inside(mx, my, x + 18, ty, WIDTH - 36, ROW_H);
            g.fill(x + 18, ty, x + WIDTH - 18, ty + ROW_H, hover ? 0xEE263246 : 0xCC171C29);
            if (on) g.fill(x + 18, ty, x + 23, ty + ROW_H, t.accent());
            g.text(this.font, trackName(track), x + 32, ty + 5, on ? t.accent() : 0xFFFFFFFF);
            g.text(this.font, track.getPath(), x + 170, ty + 5, 0xFF9AA8C7);
        }
        button(g, x + 18, y + HEIGHT - 28, ClientTranslations.get("common.back"), mx, my, 0xFF65C7FF);
        // Stop starts 106 px from the right edge; at 88 px wide it ends 18 px short of it,
        // matching the list margin.
        button(g, x + WIDTH - 106, y + HEIGHT - 28, ClientTranslations.get("music.stop"), mx, my, 0xFFFF6868);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        if (e.button() != 0) return super.mouseClicked(e, doubleClick);
        int x = (this.width - WIDTH) / 2;
        int y = (this.height - HEIGHT) / 2;
        // These rectangles match the ones button draws: 88 x 18 at the same corners.
        if (inside(e.x(), e.y(), x + 18, y + HEIGHT - 28, 88, 18)) {
            onClose();
            return true;
        }
        if (inside(e.x(), e.y(), x + WIDTH - 106, y + HEIGHT - 28, 88, 18)) {
            stop();
            return true;
        }
        List<Identifier> tracks = tracks();
        // Uses the scroll value clamped by the last render, so a click hits the row that was drawn
        // there.
        for (int i = 0; i < VISIBLE && i + scroll < tracks.size(); i++) {
            if (inside(e.x(), e.y(), x + 18, y + 44 + i * (ROW_H + 2), WIDTH - 36, ROW_H)) {
                play(tracks.get(i + scroll));
                return true;
            }
        }
        return super.mouseClicked(e, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The limit passed is tracks - 8, which is negative for short lists; the next render
        // clamps the result back into range.
        scroll = listWheel.scroll(scroll, scrollY, ROW_H + 2, tracks().size() - VISIBLE);
        return true;
    }

    private void button(GuiGraphicsExtractor g, int x, int y, String label, int mx, int my, int accent) {
        boolean hover = inside(mx, my, x, y, 88, 18);
        g.fill(x, y, x + 88, y + 18, hover ? 0xEE263246 : 0xCC171C29);
        g.outline(x, y, 88, 18, hover ? 0xFFFFFFFF : accent);
        g.centeredText(this.font, label, x + 44, y + 5, 0xFFFFFFFF);
    }

    private static boolean inside(double x, double y, int rx, int ry, int rw, int rh) {
        // Half-open: the left and top edges count as inside, the right and bottom edges don't, so
        // touching rectangles never both match.
        return x >= rx && y >= ry && x < rx + rw && y < ry + rh;
    }
}
