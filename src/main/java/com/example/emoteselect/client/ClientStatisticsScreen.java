/*
 * Shows a fixed list of the local player's custom statistics in a centred panel, with a search
 * field that filters the list and a scrollable window of eight rows. init asks the server for
 * fresh statistics. Because lines() rebuilds the list from the player's stat counter on every
 * frame, the numbers update once the reply arrives. Clicks set the focus flag, and typed
 * characters and key presses edit the search only while it is focused. Each edit resets scroll to
 * the top. Closing goes back to UiSettingsScreen rather than to the game.
 */
package com.example.emoteselect.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stats;

/** Built-in Minecraft statistics with local text search and paging. */
public final class ClientStatisticsScreen extends Screen {
    /**
     * Matching lowercases the query inside lines(), while the raw text is displayed as typed and
     * capped at 24 characters by charTyped.
     */
    private String search = "";
    private boolean focused;
    /**
     * Index of the first visible line, not a page number. The render pass keeps it in range.
     */
    private int scroll;
    private final MenuScroll listWheel = new MenuScroll();

    protected ClientStatisticsScreen() {
        super(Component.literal(ClientTranslations.get("widget.statistics")));
    }

    @Override
    protected void init() {
        // Ask the server for current statistics each time the screen opens.
        if (Minecraft.getInstance().getConnection() != null) {
            Minecraft.getInstance().getConnection().send(
                    new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.REQUEST_STATS));
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mx, int my, float pt) {
        extractTransparentBackground(graphics);
        // The panel is 278 by 202 pixels, centred horizontally and kept at least 8 pixels from the
        // top on short windows. mouseClicked repeats this layout to hit-test the search box.
        int x = (width - 278) / 2;
        int y = Math.max(8, (height - 202) / 2);
        graphics.fillGradient(x, y, x + 278, y + 202, 0xf0070a12, 0xf0182034);
        graphics.outline(x, y, 278, 202, 0xff65c7ff);
        graphics.text(font, ClientTranslations.get("widget.statistics"), x + 16, y + 13, 0xffffffff);
        graphics.fill(x + 16, y + 34, x + 262, y + 52, 0xaa0a0d14);
        graphics.outline(x + 16, y + 34, 246, 18, focused ? 0xffffffff : 0xff4b5875);
        // Shows the translated search placeholder in a dimmer colour while the query is empty.
        graphics.text(font, search.isEmpty() ? ClientTranslations.get("common.search") : search,
                x + 22, y + 39, search.isEmpty() ? 0xff6f7b93 : 0xffffffff);

        List<String> lines = lines();
        int max = Math.max(0, lines.size() - 8);
        scroll = Math.max(0, Math.min(scroll, max));
        // Draws up to eight rows 16 pixels apart, and draws none for an empty filtered list.
        for (int i = 0; i < Math.min(8, lines.size() - scroll); i++) {
            int ly = y + 63 + i * 16;
            graphics.fill(x + 16, ly - 2, x + 262, ly + 12, 0x55171c29);
            graphics.text(font, lines.get(scroll + i), x + 22, ly, 0xffe4ecff);
        }
        // Shows the first visible line's position over the total. For example, it reads 15/22 at
        // the end of a 22-line list, and 1/1 when the filter matches nothing.
        graphics.centeredText(font, (scroll + 1) + "/" + Math.max(1, lines.size()), x + 139, y + 186, 0xff9aa8c7);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        int x = (width - 278) / 2;
        int y = Math.max(8, (height - 202) / 2);
        // Any click outside the search box clears focus. A click inside is consumed, and every
        // other click goes to the base screen.
        focused = inside(e.x(), e.y(), x + 16, y + 34, 246, 18);
        return focused || super.mouseClicked(e, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Passes the same upper limit that render uses. That limit is negative for lists shorter
        // than eight, and the next render's clamp then brings the index back to 0.
        scroll = listWheel.scroll(scroll, sy, 16, lines().size() - 8);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        if (focused) {
            // While focused, key 259 drops the last character and jumps to the top. On an empty
            // query it falls through to the base screen.
            if (e.key() == 259 && !search.isEmpty()) {
                search = search.substring(0, search.length() - 1);
                scroll = 0;
                return true;
            }
            // Keys 256 and 257 only leave the field and are consumed, so they don't reach
            // super.keyPressed while the field is focused.
            if (e.key() == 256 || e.key() == 257) {
                focused = false;
                return true;
            }
        }
        return super.keyPressed(e);
    }

    @Override
    public boolean charTyped(CharacterEvent e) {
        // Only allowed chat characters are appended, and only while the query holds fewer than 24
        // chars.
        if (focused && e.isAllowedChatCharacter() && search.length() < 24) {
            search += e.codepointAsString();
            scroll = 0;
            return true;
        }
        return super.charTyped(e);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        // Opens the settings screen instead of returning to the game.
        Minecraft.getInstance().gui.setScreen(new UiSettingsScreen());
    }

    private List<String> lines() {
        Minecraft client = Minecraft.getInstance();
        // Without a player there are no stats to read, so a single translated notice is the whole
        // list.
        if (client.player == null) {
            return List.of(ClientTranslations.get("stats.no_world"));
        }

        List<String> all = new ArrayList<>();
        all.add(ClientTranslations.get("stats.deaths", stat(client, Stats.DEATHS)));
        all.add(ClientTranslations.get("stats.player_kills", stat(client, Stats.PLAYER_KILLS)));
        all.add(ClientTranslations.get("stats.mob_kills", stat(client, Stats.MOB_KILLS)));
        all.add(ClientTranslations.get("stats.walked", meters(client, Stats.WALK_ONE_CM)));
        all.add(ClientTranslations.get("stats.sprinted", meters(client, Stats.SPRINT_ONE_CM)));
        all.add(ClientTranslations.get("stats.crouched", meters(client, Stats.CROUCH_ONE_CM)));
        all.add(ClientTranslations.get("stats.swum", meters(client, Stats.SWIM_ONE_CM)));
        all.add(ClientTranslations.get("stats.flown", meters(client, Stats.FLY_ONE_CM)));
        all.add(ClientTranslations.get("stats.climbed", meters(client, Stats.CLIMB_ONE_CM)));
        all.add(ClientTranslations.get("stats.fallen", meters(client, Stats.FALL_ONE_CM)));
        all.add(ClientTranslations.get("stats.elytra", meters(client, Stats.AVIATE_ONE_CM)));
        all.add(ClientTranslations.get("stats.boat", meters(client, Stats.BOAT_ONE_CM)));
        all.add(ClientTranslations.get("stats.minecart", meters(client, Stats.MINECART_ONE_CM)));
        all.add(ClientTranslations.get("stats.jumps", stat(client, Stats.JUMP)));
        // Damage values are divided by 10 and rounded. For example, 155 becomes 16, since
        // Math.round(15.5) rounds half up.
        all.add(ClientTranslations.get("stats.damage_dealt", Math.round(stat(client, Stats.DAMAGE_DEALT) / 10.0)));
        all.add(ClientTranslations.get("stats.damage_taken", Math.round(stat(client, Stats.DAMAGE_TAKEN) / 10.0)));
        all.add(ClientTranslations.get("stats.shield", Math.round(stat(client, Stats.DAMAGE_BLOCKED_BY_SHIELD) / 10.0)));
        all.add(ClientTranslations.get("stats.animals", stat(client, Stats.ANIMALS_BRED)));
        all.add(ClientTranslations.get("stats.fish", stat(client, Stats.FISH_CAUGHT)));
        all.add(ClientTranslations.get("stats.villagers", stat(client, Stats.TRADED_WITH_VILLAGER)));
        // Both time stats are divided by 20 and rounded, so 1210 becomes 61.
        all.add(ClientTranslations.get("stats.play_time", Math.round(stat(client, Stats.PLAY_TIME) / 20.0)));
        all.add(ClientTranslations.get("stats.time_since_death", Math.round(stat(client, Stats.TIME_SINCE_DEATH) / 20.0)));

        // Does a case-insensitive substring match on each finished translated line, so a query can
        // also match the numbers.
        String query = search.toLowerCase(Locale.ROOT);
        return query.isEmpty() ? all : all.stream()
                .filter(s -> s.toLowerCase(Locale.ROOT).contains(query))
                .toList();
    }

    private static int stat(Minecraft client, Identifier stat) {
        // Reads the value that the client's local stat counter holds for this custom stat.
        return client.player.getStats().getValue(Stats.CUSTOM.get(stat));
    }

    private static String meters(Minecraft client, Identifier stat) {
        // Shows centimetre stats as rounded metres, so 1250 becomes 13m because 12.5 rounds up.
        return Math.round(stat(client, stat) / 100.0) + "m";
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // The box is half-open: the left and top edges count as inside, the right and bottom edges
        // don't.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }
}
