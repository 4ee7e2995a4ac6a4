package com.example.emoteselect.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * The battle games other than Battleships; today that is Tic-Tac-Toe on a 3x3 board, cells
 * numbered row by row from 0. The player who moves first plays X. Against a bot the player
 * starts; the easy bot plays any free cell, the medium bot takes a win or blocks one, the hard
 * bot plays perfectly. A friend's move is the cell number.
 */
public final class BotBattleScreen extends BattleScreen {
    private static final int[][] LINES = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};
    private static final int CELL = 40;
    private static final int TOP = 90;
    /** The marks by cell; 0 is a free cell. */
    private final char[] cells = new char[9];
    private final char mine;
    private final char theirs;

    public BotBattleScreen(FriendBattleManager.BattleGame game, BotDifficultyScreen.BotDifficulty difficulty, Screen parent) {
        super(game, difficulty, null, true, parent);
        this.mine = 'X';
        this.theirs = 'O';
    }

    BotBattleScreen(FriendBattleManager.BattleGame game, String friend, boolean first, Screen parent) {
        super(game, null, friend, first, parent);
        this.mine = first ? 'X' : 'O';
        this.theirs = first ? 'O' : 'X';
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        this.extractTransparentBackground(graphics);
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        drawHeader(graphics, 40);
        int left = this.width / 2 - CELL * 3 / 2;
        for (int cell = 0; cell < 9; cell++) {
            int x = left + cell % 3 * CELL;
            int y = TOP + cell / 3 * CELL;
            graphics.fill(x + 1, y + 1, x + CELL - 1, y + CELL - 1, theme.panelBottom());
            graphics.outline(x, y, CELL, CELL, theme.accent());
            if (cells[cell] != 0) {
                graphics.centeredText(this.font, String.valueOf(cells[cell]), x + CELL / 2, y + CELL / 2 - 4, cells[cell] == mine ? theme.accent() : theme.warmAccent());
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int left = this.width / 2 - CELL * 3 / 2;
        if (event.button() != 0 || !inside(event.x(), event.y(), left, TOP, CELL * 3, CELL * 3)) {
            return super.mouseClicked(event, doubleClick);
        }
        int cell = (int) ((event.y() - TOP) / CELL) * 3 + (int) ((event.x() - left) / CELL);
        if (result != null || !myTurn || !place(cell, mine)) {
            return true;
        }
        sendMove(Integer.toString(cell));
        myTurn = false;
        if (!over() && friend == null) {
            place(botCell(), theirs);
            myTurn = true;
            over();
        }
        return true;
    }

    @Override
    void friendMove(String data) {
        try {
            if (!myTurn && place(Integer.parseInt(data), theirs)) {
                myTurn = true;
                over();
            }
        } catch (NumberFormatException ignored) {
            // Not a cell: refused.
        }
    }

    /** Marks a free cell; false, changing nothing, for a taken cell or one off the board. */
    private boolean place(int cell, char mark) {
        if (cell < 0 || cell >= 9 || cells[cell] != 0) {
            return false;
        }
        cells[cell] = mark;
        return true;
    }

    /** Finishes the match on a full line or a full board; true when it is over. */
    private boolean over() {
        char winner = winner();
        if (winner != 0) {
            finish(winner == mine ? "win" : "loss");
        } else if (new String(cells).indexOf(0) < 0) {
            finish("draw");
        }
        return result != null;
    }

    private char winner() {
        for (int[] line : LINES) {
            if (cells[line[0]] != 0 && cells[line[0]] == cells[line[1]] && cells[line[1]] == cells[line[2]]) {
                return cells[line[0]];
            }
        }
        return 0;
    }

    private int botCell() {
        return randomBest(9, cell -> cells[cell] == 0, this::cellScore);
    }

    /** The bot's rating of a free cell at its difficulty; higher is better. */
    private int cellScore(int cell) {
        return switch (difficulty) {
            case EASY -> 0;
            case MEDIUM -> completes(cell, theirs) ? 2 : completes(cell, mine) ? 1 : 0;
            case HARD -> {
                cells[cell] = theirs;
                int value = minimax(mine);
                cells[cell] = 0;
                yield value;
            }
        };
    }

    /** Whether mark in the free cell would complete a line. */
    private boolean completes(int cell, char mark) {
        cells[cell] = mark;
        boolean wins = winner() == mark;
        cells[cell] = 0;
        return wins;
    }

    /** The bot's outcome with best play from here, toMove to move: 1 a win, 0 a draw, -1 a loss. */
    private int minimax(char toMove) {
        char winner = winner();
        if (winner != 0) {
            return winner == theirs ? 1 : -1;
        }
        int best = toMove == theirs ? -2 : 2;
        for (int cell = 0; cell < 9; cell++) {
            if (cells[cell] == 0) {
                cells[cell] = toMove;
                int value = minimax(toMove == theirs ? mine : theirs);
                cells[cell] = 0;
                best = toMove == theirs ? Math.max(best, value) : Math.min(best, value);
            }
        }
        return best == -2 || best == 2 ? 0 : best;
    }
}
