/*
 * Plays the three solo games through their screens. Each screen is opened with one shared parent,
 * so Escape or Back must return to that exact screen. Input comes as mouse clicks and GLFW key
 * codes. The tests set game-state fields directly to reach a position quickly, run ticks through
 * Main.tick, and check the fields, the saved JSON and the drawn text.
 */
package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

/** Tree Clicker, Tetris and Labyrinth as the hub opens them: with a parent screen. */
class SoloGamesTest {
    private final Minecraft client = Main.boot();
    /**
     * A screen titled Games; assertSame checks that leaving a game returns to this exact instance.
     */
    private final Screen parent = new Screen(Component.literal("Games")) {
    };

    private static void click(Screen screen, int x, int y) {
        screen.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)), false);
    }

    private static void press(Screen screen, int key) {
        // The key code is passed as both key and scancode, with no modifiers.
        screen.keyPressed(new KeyEvent(key, key, 0));
    }

    private TreeClickerScreen openClicker() {
        // Each call builds a new screen; the state it exposes is what the tests read and set.
        TreeClickerScreen screen = new TreeClickerScreen(parent);
        client.gui.setScreen(screen);
        return screen;
    }

    @Test
    void treeClickerClicksEarnUpgradesCostAndSkillsNeedTheirPrerequisite() {
        TreeClickerScreen screen = openClicker();
        TreeClickerState state = screen.state;
        // Starts from a blank state so the costs and earnings below hold.
        state.reset();
        click(screen, 320, 120);
        assertEquals(1.0, state.points, 1e-9, "a plain click earns the axe's 1 point");
        state.points = 50;
        // Buys an axe upgrade for 25 + 12 * 1 * 1 = 37, leaving 50 - 37 = 13.
        click(screen, 500, 45);
        assertEquals(13.0, state.points, 1e-9, "the axe costs 25 + 12 * 1 * 1");
        click(screen, 320, 120);
        assertEquals(15.0, state.points, 1e-9, "axe 2 earns 2 a click");

        state.skillPoints = 3;
        // Opens the skills page, where Strong Click sits at 60,50 and Lumberjack at 60,80.
        click(screen, 500, 175);
        click(screen, 60, 80);
        assertEquals(0, state.level(TreeClickerSkills.Skill.LUMBERJACK), "Lumberjack needs Strong Click");
        assertEquals(3, state.skillPoints);
        click(screen, 60, 50);
        // Bought in order, both skills are taken and all 3 points are spent.
        click(screen, 60, 80);
        assertEquals(1, state.level(TreeClickerSkills.Skill.STRONG_CLICK));
        assertEquals(1, state.level(TreeClickerSkills.Skill.LUMBERJACK));
        assertEquals(0, state.skillPoints);
        // Key 256 is Escape.
        press(screen, 256);
        assertSame(screen, client.gui.screen(), "Escape leaves the skills page first");
        state.reset();
    }

    @Test
    void treeClickerIncomeAccruesAndTheStateSurvivesReopening() throws Exception {
        TreeClickerScreen screen = openClicker();
        TreeClickerState state = screen.state;
        state.reset();
        state.points = 60;
        // Buying a farm takes all 60 points.
        click(screen, 500, 65);
        assertEquals(1, state.farm);
        assertEquals(0.0, state.points, 1e-9);
        // Moving the last tick one second into the past makes the next tick pay for that elapsed
        // second.
        state.lastTick = System.currentTimeMillis() - 1000;
        Main.tick(1);
        assertEquals(1.0, state.points, 1e-6, "the farm pays 1 point a second");

        state.skills[TreeClickerSkills.Skill.OFFLINE_PRODUCTION.ordinal()] = 2;
        // Escape returns to the parent and saves the state to tree-clicker.json.
        press(screen, 256);
        assertSame(parent, client.gui.screen());
        Path file = TreeUserStorage.other("tree-clicker.json");
        JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // Rewinding savedAt by 3,600,000 ms makes the file look saved an hour ago.
        saved.addProperty("savedAt", System.currentTimeMillis() - 3_600_000);
        Files.writeString(file, saved.toString());

        TreeClickerState reopened = openClicker().state;
        assertEquals(1, reopened.farm);
        assertEquals(2, reopened.level(TreeClickerSkills.Skill.OFFLINE_PRODUCTION));
        // The 1 point already held plus 3600 seconds at 0.2 a second gives 721.
        assertEquals(1.0 + 3600 * 0.2, reopened.points, 0.1, "an hour away pays 20% of 1 a second");
        reopened.reset();
    }

    @Test
    void tetrisPiecesFallLockClearLinesAndTheGameEndsWhenNoPieceFits() {
        TetrisScreen tetris = new TetrisScreen(parent);
        client.gui.setScreen(tetris);
        // Fills the bottom row except columns 0 and 1, the gap that the O piece at x 0 will fill.
        for (int column = 2; column < TetrisScreen.COLUMNS; column++) {
            tetris.board[19][column] = 7;
        }
        tetris.piece = 1;
        tetris.pieceX = 0;
        // 200 ticks are enough for the piece to fall, lock and clear the row, after which the rows
        // above shift down one.
        Main.tick(200);
        assertEquals(1, tetris.lines, "the O piece filled the bottom row");
        assertEquals(100, tetris.score);
        assertEquals(2, tetris.board[19][0], "the O's top half moved down a row");
        assertEquals(0, tetris.board[19][2]);
        assertEquals(0, tetris.board[18][0]);

        tetris.restart();
        // Fills every row from 2 down except the last column, so no line can clear and the stack
        // reaches near the top.
        for (int row = 2; row < TetrisScreen.ROWS; row++) {
            for (int column = 0; column < TetrisScreen.COLUMNS - 1; column++) {
                tetris.board[row][column] = 7;
            }
        }
        // Space, key 32, drops the current piece; the next piece then has no room to enter.
        press(tetris, 32);
        assertTrue(tetris.gameOver, "the next piece can't enter over the locked one");
        // Enter, key 257, starts a new game on a cleared board.
        press(tetris, 257);
        assertFalse(tetris.gameOver);
        assertEquals(0, tetris.board[19][0]);
        int x = tetris.pieceX, y = tetris.pieceY;
        // Codes 263, 262, 264 and 265 are Left, Right, Down and Up. Two lefts and one right net
        // one column left, and Up rotates once.
        List.of(263, 263, 262, 264, 265).forEach(key -> press(tetris, key));
        assertEquals(List.of(x - 1, y + 1, 1), List.of(tetris.pieceX, tetris.pieceY, tetris.rotation), "left, left, right, down, rotate");
        press(tetris, 256);
        assertSame(parent, client.gui.screen());
    }

    @Test
    void labyrinthIsSolvableWallsBlockAndTheExitCompletesIt() {
        LabyrinthScreen maze = new LabyrinthScreen(parent);
        client.gui.setScreen(maze);
        // Left and Up from the start at 1,1 both run into the outer wall, so neither moves the
        // player nor counts as a move.
        press(maze, 263);
        press(maze, 265);
        assertEquals(1, maze.playerX, "the outer wall blocks");
        assertEquals(1, maze.playerY);
        assertEquals(0, maze.moves);

        // A breadth-first search over the wall grid finds a path to the exit. Cells are numbered
        // row * columns + column, so columns + 1 is the start at x 1, y 1. from holds each reached
        // cell's predecessor, with -1 for unreached cells, and the start points to itself.
        int rows = maze.walls.length;
        int columns = maze.walls[0].length;
        int[] from = new int[rows * columns];
        Arrays.fill(from, -1);
        ArrayDeque<Integer> queue = new ArrayDeque<>(List.of(columns + 1));
        from[columns + 1] = columns + 1;
        // Each step holds dx, dy and the GLFW arrow code that moves that way.
        int[][] steps = {{1, 0, 262}, {-1, 0, 263}, {0, 1, 264}, {0, -1, 265}};
        while (!queue.isEmpty()) {
            int at = queue.poll();
            for (int[] step : steps) {
                // There is no bounds check here; the search relies on a solid wall border to keep
                // next inside the grid.
                int next = at + step[1] * columns + step[0];
                if (!maze.walls[next / columns][next % columns] && from[next] < 0) {
                    from[next] = at;
                    queue.add(next);
                }
            }
        }
        // The exit's cell number, computed from its fixed coordinates.
        int exit = LabyrinthScreen.EXIT_Y * columns + LabyrinthScreen.EXIT_X;
        assertTrue(from[exit] >= 0, "the exit is reachable from the start");
        List<Integer> keys = new ArrayList<>();
        // Walks back from the exit through the predecessors. The difference between a cell and its
        // predecessor matches exactly one step, and that step's key is recorded.
        for (int at = exit; at != columns + 1; at = from[at]) {
            for (int[] step : steps) {
                if (at - from[at] == step[1] * columns + step[0]) {
                    keys.add(step[2]);
                }
            }
        }
        // Reversed, the keys run from the start to the exit along a shortest path.
        Collections.reverse(keys);
        keys.forEach(key -> press(maze, key));
        // Reaching the exit counts one solve and starts a new maze with the moves reset.
        assertEquals(1, maze.solved);
        assertEquals(1, maze.playerX, "a new maze starts at the start");
        assertEquals(0, maze.moves);
        // The completion text is formatted with the number of keys pressed, which is the count of
        // moves taken.
        assertTrue(Main.frame().texts().contains(ClientTranslations.get("labyrinth.completed", keys.size())));
        // The Back button near the top-left corner.
        click(maze, 20, 15);
        assertSame(parent, client.gui.screen(), "Back");
    }
}
