/*
 * Lists the battle games as tabs, then a bot match, a challenge button for each friend and the
 * open challenges from others. rows() builds every button and label with its position, and both
 * rendering and clicking call it. Because of that, the layout always reflects the current friends,
 * challenges and chosen tab, and hit areas match what is drawn. A click runs the first action row
 * under the mouse. The panel's height follows the last row, so it grows with the lists.
 */
package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * The battle games: a tab per game, then for the chosen game a bot match (through
 * BotDifficultyScreen) or a challenge to each friend, then the open challenges from others to
 * accept or decline.
 */
public final class GameSelectScreen extends Screen {
    private static final int WIDTH = 280;
    private static final int TOP = 20;
    /**
     * The tab actions change this, and the bot and challenge actions read it when they run, not
     * when the row is built.
     */
    private FriendBattleManager.BattleGame selected = FriendBattleManager.BattleGame.BATTLESHIPS;

    public GameSelectScreen() {
        super(Component.literal(ClientTranslations.get("category.games.title")));
    }

    /** A button (action set) or a label (action null); drawing and clicking both use these. */
    private record Row(int x, int y, int width, String text, Runnable action, boolean highlighted) {
    }

    private List<Row> rows() {
        List<Row> rows = new ArrayList<>();
        int x = (this.width - WIDTH) / 2 + 10;
        int width = WIDTH - 20;
        int y = TOP + 30;
        FriendBattleManager.BattleGame[] games = FriendBattleManager.BattleGame.values();
        // Divides the width among the tabs with 6 px gaps; for example, a width of 260 and two
        // games give tabs 127 px wide, with the second at x + 133.
        int tab = (width - 6 * (games.length - 1)) / games.length;
        for (int i = 0; i < games.length; i++) {
            FriendBattleManager.BattleGame game = games[i];
            // Each lambda captures its own constant, so a click selects that tab's game.
            rows.add(new Row(x + i * (tab + 6), y, tab, game.label(), () -> selected = game, game == selected));
        }
        y += 26;
        rows.add(new Row(x, y, width, ClientTranslations.get("games.against_bots"),
                () -> Minecraft.getInstance().gui.setScreen(new BotDifficultyScreen(selected, this)), false));
        y += 24;
        List<String> friends = EmoteSelectPreferences.friends().stream().sorted(String.CASE_INSENSITIVE_ORDER).toList();
        for (String friend : friends) {
            rows.add(new Row(x, y, width, ClientTranslations.get("games.against_friends") + ": " + friend,
                    () -> EmoteSelectClient.challengeBattle(friend, selected), false));
            y += 22;
        }
        if (friends.isEmpty()) {
            // A null action makes the row a plain label that clicks pass over.
            rows.add(new Row(x, y, width, ClientTranslations.get("games.no_friends"), null, false));
            y += 22;
        }
        y += 6;
        rows.add(new Row(x, y, width, ClientTranslations.get("games.challenges"), null, false));
        y += 18;
        List<FriendBattleManager.Challenge> challenges = FriendBattleManager.incoming();
        for (FriendBattleManager.Challenge challenge : challenges) {
            // The name is narrowed by 128 px to make room for two 58 px buttons: accept at width -
            // 122 and decline at width - 58, with 6 px between them.
            rows.add(new Row(x, y, width - 128, challenge.player() + " - " + challenge.game().label(), null, false));
            // Accepting or declining takes the challenge out of the list, so the next rebuild
            // drops these rows.
            rows.add(new Row(x + width - 122, y, 58, ClientTranslations.get("games.accept"), () -> FriendBattleManager.accept(challenge), false));
            rows.add(new Row(x + width - 58, y, 58, ClientTranslations.get("games.decline"), () -> FriendBattleManager.decline(challenge), false));
            y += 22;
        }
        if (challenges.isEmpty()) {
            rows.add(new Row(x, y, width, ClientTranslations.get("games.no_challenges"), null, false));
        }
        return rows;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        this.extractTransparentBackground(graphics);
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        List<Row> rows = rows();
        int left = (this.width - WIDTH) / 2;
        // The panel ends 30 px below the top of the last row; rows() always returns rows, at least
        // the tabs and labels.
        graphics.fillGradient(left, TOP, left + WIDTH, rows.getLast().y() + 30, theme.panelTop(), theme.panelBottom());
        graphics.outline(left, TOP, WIDTH, rows.getLast().y() + 30 - TOP, theme.accent());
        graphics.text(this.font, this.title, left + 10, TOP + 12, theme.text());
        for (Row row : rows) {
            // Labels are drawn left-aligned without a box; only action rows get a box and a hover
            // state.
            if (row.action() == null) {
                graphics.text(this.font, row.text(), row.x(), row.y() + 5, theme.text());
                continue;
            }
            boolean hovered = BattleScreen.inside(mouseX, mouseY, row.x(), row.y(), row.width(), 18);
            graphics.fill(row.x(), row.y(), row.x() + row.width(), row.y() + 18, hovered || row.highlighted() ? 0xEE263246 : 0xCC171C29);
            graphics.outline(row.x(), row.y(), row.width(), 18, row.highlighted() ? theme.warmAccent() : theme.accent());
            graphics.centeredText(this.font, row.text(), row.x() + row.width() / 2, row.y() + 5, theme.text());
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0) {
            for (Row row : rows()) {
                // Rows are rebuilt for the click, so they match the frame the user saw unless the
                // lists changed in between.
                if (row.action() != null && BattleScreen.inside(event.x(), event.y(), row.x(), row.y(), row.width(), 18)) {
                    row.action().run();
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
