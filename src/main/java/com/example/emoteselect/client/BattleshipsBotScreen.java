package com.example.emoteselect.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

import java.util.Random;

/**
 * Battleships: each side has a 10x10 board (cells numbered row by row from 0) with a fleet of
 * five ships, placed at random. The sides shoot in turn at the other's board; whoever sinks the
 * whole fleet first wins. The easy bot shoots at random, the medium bot shoots next to its hits
 * on ships still afloat, the hard bot also follows a line of hits and hunts on a checkerboard.
 * Against a friend each side first sends its fleet as the move "fleet:" + Board.encode(), then
 * each shot as the cell number.
 */
public final class BattleshipsBotScreen extends BattleScreen {
    private static final int SIZE = 10;
    private static final int CELL = 14;
    private static final int TOP = 86;
    private static final int[] FLEET = {5, 4, 3, 3, 2};
    private static final int[][] DIRECTIONS = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}};
    private final Board mine;
    /** The other side's board; null until a friend's fleet arrives. */
    private Board theirs;

    public BattleshipsBotScreen(BotDifficultyScreen.BotDifficulty difficulty, Screen parent) {
        super(FriendBattleManager.BattleGame.BATTLESHIPS, difficulty, null, true, parent);
        this.mine = Board.random(random);
        this.theirs = Board.random(random);
    }

    BattleshipsBotScreen(String friend, boolean first, Screen parent) {
        super(FriendBattleManager.BattleGame.BATTLESHIPS, null, friend, first, parent);
        this.mine = Board.random(random);
        sendMove("fleet:" + mine.encode());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        this.extractTransparentBackground(graphics);
        drawHeader(graphics, 40);
        graphics.text(this.font, ClientTranslations.get("games.your_fleet"), ownLeft(), TOP - 12, 0xFFFFFFFF);
        graphics.text(this.font, ClientTranslations.get("games.enemy_waters"), enemyLeft(), TOP - 12, 0xFFFFFFFF);
        drawBoard(graphics, mine, ownLeft(), true);
        if (theirs != null) {
            drawBoard(graphics, theirs, enemyLeft(), false);
        }
    }

    private void drawBoard(GuiGraphicsExtractor graphics, Board board, int left, boolean own) {
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        graphics.outline(left - 1, TOP - 1, SIZE * CELL + 2, SIZE * CELL + 2, theme.accent());
        for (int cell = 0; cell < SIZE * SIZE; cell++) {
            int x = left + cell % SIZE * CELL;
            int y = TOP + cell / SIZE * CELL;
            boolean ship = board.ships[cell] != 0;
            int color = board.shot[cell] && ship && board.sunk(board.ships[cell]) ? 0xFF7A1F1F : own && ship ? 0xFF6B7280 : 0xFF1E3A5F;
            graphics.fill(x, y, x + CELL - 1, y + CELL - 1, color);
            if (board.shot[cell]) {
                graphics.centeredText(this.font, ship ? "X" : "o", x + CELL / 2, y + 3, ship ? 0xFFFF6868 : 0xFFB0C4DE);
            }
        }
    }

    private int ownLeft() {
        return this.width / 2 - 10 - SIZE * CELL;
    }

    private int enemyLeft() {
        return this.width / 2 + 10;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0 || !inside(event.x(), event.y(), enemyLeft(), TOP, SIZE * CELL, SIZE * CELL)) {
            return super.mouseClicked(event, doubleClick);
        }
        shoot((int) ((event.y() - TOP) / CELL) * SIZE + (int) ((event.x() - enemyLeft()) / CELL));
        return true;
    }

    /** The player's shot; refused, changing nothing, out of turn, before the fleet is known, or at a cell already shot. */
    private void shoot(int cell) {
        if (result != null || !myTurn || theirs == null || !theirs.fire(cell)) {
            return;
        }
        sendMove(Integer.toString(cell));
        if (theirs.defeated()) {
            finish("win");
            return;
        }
        myTurn = false;
        if (friend == null) {
            mine.fire(botShot());
            myTurn = true;
            if (mine.defeated()) {
                finish("loss");
            }
        }
    }

    @Override
    void friendMove(String data) {
        if (data.startsWith("fleet:")) {
            if (theirs == null) {
                theirs = Board.parse(data.substring(6));
            }
            return;
        }
        try {
            if (myTurn || !mine.fire(Integer.parseInt(data))) {
                return;
            }
        } catch (NumberFormatException ignored) {
            return;
        }
        myTurn = true;
        if (mine.defeated()) {
            finish("loss");
        }
    }

    /** The bot's target on the player's board: a random one of the unshot cells its difficulty rates best. */
    private int botShot() {
        return randomBest(SIZE * SIZE, cell -> !mine.shot[cell],
                cell -> difficulty == BotDifficultyScreen.BotDifficulty.EASY ? 0 : targetScore(cell / SIZE, cell % SIZE));
    }

    /** 2 next to a hit on a ship afloat, 3 (hard) in line with two such hits, 1 (hard) a checkerboard cell, else 0. */
    private int targetScore(int row, int column) {
        boolean hard = difficulty == BotDifficultyScreen.BotDifficulty.HARD;
        int score = 0;
        for (int[] direction : DIRECTIONS) {
            if (afloatHit(row + direction[0], column + direction[1])) {
                score = Math.max(score, hard && afloatHit(row + 2 * direction[0], column + 2 * direction[1]) ? 3 : 2);
            }
        }
        return score == 0 && hard && (row + column) % 2 == 0 ? 1 : score;
    }

    private boolean afloatHit(int row, int column) {
        if (row < 0 || column < 0 || row >= SIZE || column >= SIZE) {
            return false;
        }
        int cell = row * SIZE + column;
        return mine.shot[cell] && mine.ships[cell] != 0 && !mine.sunk(mine.ships[cell]);
    }

    /** One side's board: the ship on each cell (0 water, else the ship's number from 1) and the cells shot. */
    static final class Board {
        final int[] ships = new int[SIZE * SIZE];
        final boolean[] shot = new boolean[SIZE * SIZE];

        static Board random(Random random) {
            Board board = new Board();
            for (int ship = 1; ship <= FLEET.length; ship++) {
                int length = FLEET[ship - 1];
                while (true) {
                    boolean across = random.nextBoolean();
                    int start = random.nextInt(across ? SIZE : SIZE - length + 1) * SIZE + random.nextInt(across ? SIZE - length + 1 : SIZE);
                    int step = across ? 1 : SIZE;
                    boolean free = true;
                    for (int i = 0; i < length; i++) {
                        free &= board.ships[start + i * step] == 0;
                    }
                    if (free) {
                        for (int i = 0; i < length; i++) {
                            board.ships[start + i * step] = ship;
                        }
                        break;
                    }
                }
            }
            return board;
        }

        /** A board from encode(); null unless it holds exactly the fleet's cells. */
        static Board parse(String cells) {
            if (cells.length() != SIZE * SIZE) {
                return null;
            }
            Board board = new Board();
            int[] counts = new int[FLEET.length + 1];
            for (int cell = 0; cell < cells.length(); cell++) {
                int ship = cells.charAt(cell) - '0';
                if (ship < 0 || ship > FLEET.length) {
                    return null;
                }
                board.ships[cell] = ship;
                counts[ship]++;
            }
            for (int ship = 1; ship <= FLEET.length; ship++) {
                if (counts[ship] != FLEET[ship - 1]) {
                    return null;
                }
            }
            return board;
        }

        /** One digit per cell: its ship's number, 0 for water. */
        String encode() {
            StringBuilder text = new StringBuilder();
            for (int ship : ships) {
                text.append(ship);
            }
            return text.toString();
        }

        /** Shoots the cell; false, changing nothing, for a cell already shot or off the board. */
        boolean fire(int cell) {
            if (cell < 0 || cell >= shot.length || shot[cell]) {
                return false;
            }
            shot[cell] = true;
            return true;
        }

        boolean sunk(int ship) {
            for (int cell = 0; cell < ships.length; cell++) {
                if (ships[cell] == ship && !shot[cell]) {
                    return false;
                }
            }
            return true;
        }

        boolean defeated() {
            for (int cell = 0; cell < ships.length; cell++) {
                if (ships[cell] != 0 && !shot[cell]) {
                    return false;
                }
            }
            return true;
        }
    }
}
