/*
 * Runs a falling-block game driven by the screen's tick and key events, with all state kept in
 * fields. That state is the board of locked blocks, the falling piece's index, rotation and box
 * position, and the upcoming piece. Every move or rotation is checked first with fits against
 * walls and board. When a piece can fall no further, lock writes it into the board, clears full
 * rows, adds score and spawns the next piece from a seven-piece bag. A new piece that overlaps the
 * stack ends the game, and restart then resets every field and empties the bag.
 */
package com.example.emoteselect.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Falling blocks on a 10 x 20 board. Left and right move, up rotates, down drops one row, Space
 * drops to the bottom; Enter starts again after game over, Escape returns to the parent.
 */
public final class TetrisScreen extends Screen {
    static final int COLUMNS = 10;
    static final int ROWS = 20;
    /**
     * Pixel size of one board cell on screen. block draws each cell one pixel smaller on every
     * side, leaving a gap.
     */
    private static final int CELL = 14;
    /** I, O, T, S, Z, J, L: the cells of the unrotated piece in a box of SIZES[piece]. */
    private static final int[][][] SHAPES = {
        {{0, 1}, {1, 1}, {2, 1}, {3, 1}},
        {{0, 0}, {1, 0}, {0, 1}, {1, 1}},
        {{1, 0}, {0, 1}, {1, 1}, {2, 1}},
        {{1, 0}, {2, 0}, {0, 1}, {1, 1}},
        {{0, 0}, {1, 0}, {1, 1}, {2, 1}},
        {{0, 0}, {0, 1}, {1, 1}, {2, 1}},
        {{2, 0}, {0, 1}, {1, 1}, {2, 1}}
    };
    /**
     * Edge length of the square box each piece turns in. cells rotates coordinates inside this
     * box.
     */
    private static final int[] SIZES = {4, 2, 3, 3, 3, 3, 3};
    private static final int[] COLORS = {0xFF4DD0E1, 0xFFFFD54F, 0xFFBA68C8, 0xFF81C784, 0xFFE57373, 0xFF64B5F6, 0xFFFFB74D};
    /** Points for 1 to 4 lines at once, times the level. */
    private static final int[] LINE_SCORES = {0, 100, 300, 500, 800};

    private final Screen parent;
    private final Random random = new Random();
    /**
     * Pieces still to come in the current run. The bag is refilled and reshuffled when empty.
     */
    private final List<Integer> bag = new ArrayList<>();
    /** 0 is empty, otherwise the index of the piece that left the block, plus 1. */
    final int[][] board = new int[ROWS][COLUMNS];
    /**
     * Index into SHAPES of the falling piece. next is the piece shown in the preview.
     */
    int piece;
    int next;
    int rotation;
    /**
     * pieceX and pieceY are the board column and row of the top-left corner of the piece's box.
     * Row 0 is the top.
     */
    int pieceX;
    int pieceY;
    int score;
    int lines;
    boolean gameOver;
    /**
     * Ticks since the last fall. drop resets it, so pressing down also restarts the fall interval.
     */
    private int fallTicks;

    public TetrisScreen(Screen parent) {
        super(Component.literal(ClientTranslations.get("games.tetris")));
        this.parent = parent;
        restart();
    }

    @Override
    public boolean isPauseScreen() {
        // Returns false so opening this screen doesn't pause a single-player world.
        return false;
    }

    void restart() {
        for (int[] row : board) {
            Arrays.fill(row, 0);
        }
        score = 0;
        lines = 0;
        gameOver = false;
        // Emptying the bag before drawing next makes a new game start with a fresh shuffled run.
        bag.clear();
        next = nextFromBag();
        spawn();
    }

    /** Each run of seven pieces holds every piece once, in random order. */
    private int nextFromBag() {
        if (bag.isEmpty()) {
            for (int i = 0; i < SHAPES.length; i++) {
                bag.add(i);
            }
            Collections.shuffle(bag, random);
        }
        return bag.removeLast();
    }

    private void spawn() {
        piece = next;
        next = nextFromBag();
        rotation = 0;
        // Centres the box at the top: (10 - 4) / 2 = 3 for the 4-wide box, (10 - 2) / 2 = 4 for
        // the 2-wide one.
        pieceX = (COLUMNS - SIZES[piece]) / 2;
        pieceY = 0;
        fallTicks = 0;
        // A piece that overlaps the stack where it appears ends the game. It is not drawn from
        // then on.
        if (!fits(pieceX, pieceY, rotation)) {
            gameOver = true;
        }
    }

    int level() {
        // Every 10 cleared lines raise the level by one, so 23 lines give level 3.
        return 1 + lines / 10;
    }

    /** The piece's cells for a rotation, each turned a quarter clockwise in its box. */
    private static int[][] cells(int piece, int rotation) {
        int[][] cells = new int[4][];
        for (int i = 0; i < 4; i++) {
            int x = SHAPES[piece][i][0];
            int y = SHAPES[piece][i][1];
            for (int r = 0; r < rotation; r++) {
                // A quarter turn clockwise maps (x, y) to (size - 1 - y, x). For example, the
                // third shape's top cell (1, 0) in a box of 3 goes to (2, 1).
                int turned = SIZES[piece] - 1 - y;
                y = x;
                x = turned;
            }
            cells[i] = new int[] {x, y};
        }
        return cells;
    }

    private boolean fits(int x, int y, int rotation) {
        for (int[] cell : cells(piece, rotation)) {
            int column = x + cell[0];
            int row = y + cell[1];
            // Cells may not leave the board on any side, including above row 0, so a piece always
            // lies fully inside.
            if (column < 0 || column >= COLUMNS || row < 0 || row >= ROWS || board[row][column] != 0) {
                return false;
            }
        }
        return true;
    }

    private boolean move(int dx, int dy) {
        if (!fits(pieceX + dx, pieceY + dy, rotation)) {
            return false;
        }
        pieceX += dx;
        pieceY += dy;
        return true;
    }

    /** Turns the piece, nudging it sideways up to two columns when a wall or block is in the way. */
    private void rotate() {
        int turned = (rotation + 1) % 4;
        // Tries no shift first, then one column left, one right, two left and two right, and the
        // first that fits wins. If none fits, the piece keeps its old rotation and place.
        for (int kick : new int[] {0, -1, 1, -2, 2}) {
            if (fits(pieceX + kick, pieceY, turned)) {
                pieceX += kick;
                rotation = turned;
                return;
            }
        }
    }

    private void lock() {
        for (int[] cell : cells(piece, rotation)) {
            // Stored as piece + 1 so that 0 still means empty.
            board[pieceY + cell[1]][pieceX + cell[0]] = piece + 1;
        }
        int cleared = 0;
        // Scans from the bottom. When a full row is removed, the rows above move down one, and
        // row++ makes the loop check the same index again, which now holds the row that was above.
        for (int row = ROWS - 1; row >= 0; row--) {
            boolean full = true;
            for (int value : board[row]) {
                full &= value != 0;
            }
            if (full) {
                cleared++;
                for (int above = row; above > 0; above--) {
                    // clone gives each row its own array. Copying only the reference would leave
                    // two rows sharing one array.
                    board[above] = board[above - 1].clone();
                }
                Arrays.fill(board[0], 0);
                row++;
            }
        }
        // Uses the level from before this lock's lines are counted. Four lines at once at level 2
        // add 800 * 2 = 1600.
        score += LINE_SCORES[cleared] * level();
        lines += cleared;
        // spawn runs even when no line was cleared, and it is what sets gameOver once the stack
        // blocks the spawn place.
        spawn();
    }

    private void drop() {
        if (!move(0, 1)) {
            lock();
        }
        // Reset after both a fall and a lock, so the moved or new piece waits a full interval.
        fallTicks = 0;
    }

    @Override
    public void tick() {
        // One row every 10 ticks at level 1, one tick faster per level.
        if (!gameOver && ++fallTicks >= Math.max(1, 11 - level())) {
            // With Math.max, level 10 and above fall one row every tick.
            drop();
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // This key goes to Screen's own handling before the game-over check, so it works during
        // and after a game.
        if (event.key() == 256) {
            return super.keyPressed(event);
        }
        // After game over every other key is consumed, and only 257 restarts.
        if (gameOver) {
            if (event.key() == 257) {
                restart();
            }
            return true;
        }
        switch (event.key()) {
            case 263 -> move(-1, 0);
            case 262 -> move(1, 0);
            case 265 -> rotate();
            case 264 -> drop();
            case 32 -> {
                // A hard drop moves down until fits fails, then locks at once instead of waiting
                // for the next tick.
                while (move(0, 1)) {
                    // falls until it rests
                }
                lock();
            }
            default -> {
                // Unhandled keys return false so other handlers still see them.
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (GamePage.backClicked(event)) {
            onClose();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        GamePage.draw(graphics, font, title, width, height, theme);
        // The board is centred horizontally and kept at least 30 pixels from the top.
        int left = width / 2 - COLUMNS * CELL / 2;
        int top = Math.max(30, (height - ROWS * CELL) / 2 + 8);
        graphics.fill(left - 2, top - 2, left + COLUMNS * CELL + 2, top + ROWS * CELL + 2, theme.accent());
        graphics.fill(left, top, left + COLUMNS * CELL, top + ROWS * CELL, 0xFF0B0F1A);
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                if (board[row][column] != 0) {
                    block(graphics, left, top, column, row, COLORS[board[row][column] - 1]);
                }
            }
        }
        if (!gameOver) {
            // The falling piece is drawn over the locked blocks. It is skipped after game over,
            // when it overlaps the stack.
            for (int[] cell : cells(piece, rotation)) {
                block(graphics, left, top, pieceX + cell[0], pieceY + cell[1], COLORS[piece]);
            }
        }
        int side = left + COLUMNS * CELL + 16;
        graphics.text(font, ClientTranslations.get("tetris.score", score), side, top, theme.warmAccent());
        graphics.text(font, ClientTranslations.get("tetris.lines", lines), side, top + 14, theme.text());
        graphics.text(font, ClientTranslations.get("tetris.level", level()), side, top + 28, theme.text());
        graphics.text(font, ClientTranslations.get("tetris.next"), side, top + 50, theme.text());
        // The preview draws the next piece unrotated, in its box, beside the score.
        for (int[] cell : cells(next, 0)) {
            block(graphics, side, top + 62, cell[0], cell[1], COLORS[next]);
        }
        graphics.centeredText(font, ClientTranslations.get("tetris.controls"), width / 2, height - 14, 0xFFB8C7E6);
        if (gameOver) {
            graphics.fill(left, top + ROWS * CELL / 2 - 16, left + COLUMNS * CELL, top + ROWS * CELL / 2 + 20, 0xE0000000);
            graphics.centeredText(font, ClientTranslations.get("tetris.game_over"), width / 2, top + ROWS * CELL / 2 - 10, 0xFFFF6868);
            graphics.centeredText(font, ClientTranslations.get("tetris.restart"), width / 2, top + ROWS * CELL / 2 + 6, theme.text());
        }
    }

    private static void block(GuiGraphicsExtractor graphics, int left, int top, int column, int row, int color) {
        int x = left + column * CELL;
        int y = top + row * CELL;
        graphics.fill(x + 1, y + 1, x + CELL - 1, y + CELL - 1, color);
    }
}
