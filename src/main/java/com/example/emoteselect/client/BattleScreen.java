package com.example.emoteselect.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.IntPredicate;
import java.util.function.IntUnaryOperator;

/**
 * A two-player game against a bot (difficulty set, friend null) or a friend (friend set,
 * difficulty null). The bot answers each move at once; a friend's moves arrive through
 * FriendBattleManager. Leaving a running friend match resigns it. Every result lands in
 * TreeGameStats.
 */
abstract class BattleScreen extends Screen {
    final FriendBattleManager.BattleGame game;
    final BotDifficultyScreen.BotDifficulty difficulty;
    final String friend;
    final Screen parent;
    final Random random = new Random();
    boolean myTurn;
    /** "win", "loss" or "draw" once the match is over; null while it runs. */
    String result;

    BattleScreen(FriendBattleManager.BattleGame game, BotDifficultyScreen.BotDifficulty difficulty, String friend, boolean first, Screen parent) {
        super(Component.literal(game.label()));
        this.game = game;
        this.difficulty = difficulty;
        this.friend = friend;
        this.parent = parent;
        this.myTurn = first;
    }

    /** Applies a friend's move; a move the rules refuse changes nothing. */
    abstract void friendMove(String data);

    final void receive(String data) {
        if (result != null) {
            return;
        }
        if ("resign".equals(data)) {
            finish("win");
        } else {
            friendMove(data);
        }
    }

    String opponent() {
        return friend != null ? friend : ClientTranslations.get("games.bot_opponent", difficulty.label());
    }

    void sendMove(String data) {
        if (friend != null) {
            FriendBattleManager.sendMove(this, data);
        }
    }

    void finish(String result) {
        this.result = result;
        TreeGameStats.record(result, game.id(), opponent());
        FriendBattleManager.ended(this);
    }

    /** The title and the state line, centred above the board. */
    void drawHeader(GuiGraphicsExtractor graphics, int y) {
        graphics.centeredText(this.font, game.label() + " - " + opponent(), this.width / 2, y, 0xFFFFFFFF);
        String state = result != null ? ClientTranslations.get("games.result." + result)
                : myTurn ? ClientTranslations.get("games.your_turn") : ClientTranslations.get("games.waiting", opponent());
        graphics.centeredText(this.font, state, this.width / 2, y + 14, EmoteSelectPreferences.menuTheme().warmAccent());
    }

    /** The bot's pick: a random one of the open cells 0 to count - 1 that score highest. */
    int randomBest(int count, IntPredicate open, IntUnaryOperator score) {
        List<Integer> best = new ArrayList<>();
        int bestScore = Integer.MIN_VALUE;
        for (int cell = 0; cell < count; cell++) {
            if (!open.test(cell)) {
                continue;
            }
            int value = score.applyAsInt(cell);
            if (value > bestScore) {
                best.clear();
                bestScore = value;
            }
            if (value == bestScore) {
                best.add(cell);
            }
        }
        return best.get(random.nextInt(best.size()));
    }

    static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void removed() {
        if (friend != null && result == null) {
            sendMove("resign");
            finish("loss");
        }
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
