/*
 * A maze game on a wall grid of 23 rows by 39 columns. generate carves the paths, and keyPressed
 * moves the player one grid tile at a time. Reaching the exit tile counts the solve, starts a
 * 60-tick message and builds a fresh maze at once. tick counts that message down. The render fits
 * the grid to the screen and merges runs of wall tiles.
 */
package com.example.emoteselect.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A maze walked with the arrow keys from the top-left corner to the exit at the bottom right.
 * Reaching the exit counts a solved maze and starts a new one; Escape returns to the parent.
 */
public final class LabyrinthScreen extends Screen {
    static final int CELLS_X = 19;
    static final int CELLS_Y = 11;
    /**
     * Grid coordinates of the last cell, (18, 10): 2 × 18 + 1 = 37 and 2 × 10 + 1 = 21.
     */
    static final int EXIT_X = 2 * CELLS_X - 1;
    static final int EXIT_Y = 2 * CELLS_Y - 1;

    private final Screen parent;
    private final Random random = new Random();
    /** [row][column]: true is wall. Cells lie on odd rows and columns, the walls between them. */
    final boolean[][] walls = new boolean[2 * CELLS_Y + 1][2 * CELLS_X + 1];
    /**
     * The player's position in grid tiles, not cells. Going from one cell to the next takes two
     * moves.
     */
    int playerX;
    int playerY;
    int moves;
    /**
     * The solved count is never reset, while generate resets moves.
     */
    int solved;
    private int lastMoves;
    /**
     * Ticks left to show the completed message.
     */
    private int solvedTicks;

    public LabyrinthScreen(Screen parent) {
        super(Component.literal(ClientTranslations.get("games.labyrinth")));
        this.parent = parent;
        // Builds the first maze so walls is filled before the first render.
        generate();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** A depth-first walk from the start knocks down walls, so every cell is reachable by one path. */
    void generate() {
        // Everything starts as wall, because the same array is reused for each new maze.
        for (boolean[] row : walls) {
            Arrays.fill(row, true);
        }
        Deque<int[]> stack = new ArrayDeque<>();
        // The stack holds cell coordinates. An open cell tile marks that cell as visited.
        walls[1][1] = false;
        stack.push(new int[] {0, 0});
        int[][] directions = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        while (!stack.isEmpty()) {
            int[] cell = stack.peek();
            List<int[]> open = new ArrayList<>();
            for (int[] direction : directions) {
                int x = cell[0] + direction[0];
                int y = cell[1] + direction[1];
                // A neighbour is unvisited if its cell tile is still wall.
                if (x >= 0 && y >= 0 && x < CELLS_X && y < CELLS_Y && walls[2 * y + 1][2 * x + 1]) {
                    open.add(direction);
                }
            }
            // A dead end, so the walk backtracks to the previous cell.
            if (open.isEmpty()) {
                stack.pop();
                continue;
            }
            int[] direction = open.get(random.nextInt(open.size()));
            // Opens the tile between the two cells. For example, cell (0, 0) going (1, 0) opens
            // row 1, column 2, then cell tile (3, 1). The border rows and columns are never
            // opened.
            walls[2 * cell[1] + 1 + direction[1]][2 * cell[0] + 1 + direction[0]] = false;
            int[] nextCell = {cell[0] + direction[0], cell[1] + direction[1]};
            walls[2 * nextCell[1] + 1][2 * nextCell[0] + 1] = false;
            stack.push(nextCell);
        }
        playerX = 1;
        playerY = 1;
        moves = 0;
    }

    @Override
    public void tick() {
        if (solvedTicks > 0) {
            solvedTicks--;
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Arrow key codes map to dx or dy. Any other key goes to the parent screen.
        int dx = event.key() == 262 ? 1 : event.key() == 263 ? -1 : 0;
        int dy = event.key() == 264 ? 1 : event.key() == 265 ? -1 : 0;
        if (dx == 0 && dy == 0) {
            return super.keyPressed(event);
        }
        // This index stays in range, because the player is always on an inner tile and the border
        // is solid wall.
        if (!walls[playerY + dy][playerX + dx]) {
            playerX += dx;
            playerY += dy;
            moves++;
            if (playerX == EXIT_X && playerY == EXIT_Y) {
                solved++;
                // generate resets moves, so the count is saved first for the message.
                lastMoves = moves;
                solvedTicks = 60;
                generate();
            }
        }
        // Arrow keys are consumed even when a wall blocks the move.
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
        int columns = walls[0].length;
        int rows = walls.length;
        // The largest tile size that fits both ways, and at least 2. For example, a 854 × 480
        // screen gives min(830 / 39, 410 / 23) = min(21, 17) = 17.
        int tile = Math.max(2, Math.min((width - 24) / columns, (height - 70) / rows));
        int left = (width - columns * tile) / 2;
        int top = 34;
        for (int row = 0; row < rows; row++) {
            // Each run of wall tiles in a row is one fill.
            for (int column = 0; column < columns; column++) {
                if (!walls[row][column]) {
                    continue;
                }
                int end = column;
                while (end + 1 < columns && walls[row][end + 1]) {
                    end++;
                }
                graphics.fill(left + column * tile, top + row * tile, left + (end + 1) * tile, top + (row + 1) * tile, 0xFF3A4A6B);
                // Skips past the run just drawn. The loop's increment then moves to the next tile.
                column = end;
            }
        }
        // The exit tile is open, so it is drawn on its own.
        graphics.fill(left + EXIT_X * tile, top + EXIT_Y * tile, left + (EXIT_X + 1) * tile, top + (EXIT_Y + 1) * tile, 0xFF7BD88F);
        // The player is inset by 1 px on each side.
        graphics.fill(left + playerX * tile + 1, top + playerY * tile + 1, left + (playerX + 1) * tile - 1, top + (playerY + 1) * tile - 1, theme.warmAccent());
        int bottom = top + rows * tile + 6;
        graphics.text(font, ClientTranslations.get("labyrinth.moves", moves), left, bottom, theme.text());
        graphics.text(font, ClientTranslations.get("labyrinth.solved", solved), left + 120, bottom, theme.text());
        if (solvedTicks > 0) {
            graphics.text(font, ClientTranslations.get("labyrinth.completed", lastMoves), left + 240, bottom, 0xFF7BD88F);
        }
        graphics.centeredText(font, ClientTranslations.get("labyrinth.controls"), width / 2, height - 14, 0xFFB8C7E6);
    }
}
