/*
 * Plays Battleships and Tic-Tac-Toe against bots and against joined players by sending clicks, key
 * presses and "as <name> battle_request ..." commands through Main. It then checks the recorded
 * TreeGameStats history, the saved stats file, the texts on the frame, and the BattleEventPayloads
 * that reach the other player. The shoot and mark helpers turn a board cell index into the pixel
 * at that cell's centre. received drains one player's battle events, so each assertion sees only
 * what arrived since the previous call. Commands and clicks run in strict turn order, because a
 * move sent out of turn is expected to be refused.
 */
package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.emoteselect.client.BotDifficultyScreen.BotDifficulty;
import com.example.emoteselect.client.FriendBattleManager.BattleGame;
import com.example.emoteselect.network.BattleEventPayload;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Battles against bots and friends, through the screens and the server's relay. */
class BattleGamesTest {
    /**
     * Each test instance gets its own client from Main.boot(); the static helpers drive Main
     * directly and use this field only to read gui and player state.
     */
    private final Minecraft client = Main.boot();

    private static void click(int x, int y) {
        Main.handle("click " + x + " " + y);
    }

    /** Clicks the text drawn on the open screen. */
    private static void clickText(String text) {
        // Takes the first drawn element of kind "text" whose string matches exactly; orElseThrow
        // fails the test if the label is not on the current frame.
        GuiGraphicsExtractor.Drawn drawn = Main.frame().drawn.stream()
                .filter(d -> d.kind().equals("text") && d.text().equals(text)).findFirst().orElseThrow();
        // Clicking one pixel inside the label's top-left corner lands within its bounds whatever
        // the label's width.
        click(drawn.x() + 1, drawn.y() + 1);
    }

    /** Battleships: a shot at the other side's board (left x 330, top y 86, 14 a cell). */
    private static void shoot(int cell) {
        // Cells run row by row over 10 columns; cell 23 is column 3, row 2, so x = 330 + 42 + 7 =
        // 379 and y = 86 + 28 + 7 = 121, the centre of that cell.
        click(330 + cell % 10 * 14 + 7, 86 + cell / 10 * 14 + 7);
    }

    /** Tic-Tac-Toe: a mark on the board (left x 260, top y 90, 40 a cell). */
    private static void mark(int cell) {
        // Cell 5 is column 2, row 1, so x = 260 + 80 + 20 = 360 and y = 90 + 40 + 20 = 150.
        click(260 + cell % 3 * 40 + 20, 90 + cell / 3 * 40 + 20);
    }

    private static List<BattleEventPayload> received(ServerPlayer player) {
        // Keeps arrival order, then removes only the battle events, so other payload kinds stay in
        // the inbox and the next call starts empty.
        List<BattleEventPayload> events = player.inbox.stream()
                .filter(BattleEventPayload.class::isInstance).map(BattleEventPayload.class::cast).toList();
        player.inbox.removeIf(BattleEventPayload.class::isInstance);
        return events;
    }

    @Test
    void battleshipsAgainstTheHardBotEndsInAResultKeptInTheHistory() throws Exception {
        client.gui.setScreen(new GameSelectScreen());
        clickText("Battleships");
        clickText("Against bots");
        clickText("Hard");
        assertInstanceOf(BattleshipsBotScreen.class, client.gui.screen());
        // The history size before the game lets the loop tell when this match has been appended.
        int played = TreeGameStats.history().size();
        // Shots go to cells 0, 1, 2 and so on until the history grows, so no click lands on the
        // result screen; 100 is the whole 10 by 10 board.
        for (int cell = 0; cell < 100 && TreeGameStats.history().size() == played; cell++) {
            shoot(cell);
        }
        TreeGameStats.Match match = TreeGameStats.history().getLast();
        assertEquals(List.of("battleships", "Bot (Hard)"), List.of(match.gameId(), match.opponent()));
        // A draw would fail the test, since only a win or a loss is accepted.
        assertTrue(match.result().equals("win") || match.result().equals("loss"), match.result());
        assertTrue(Main.frame().texts().contains(match.result().equals("win") ? "Won" : "Lost"));

        // Re-reading the file from disk shows the match was written out and is not only held in
        // memory.
        JsonArray saved = JsonParser.parseString(Files.readString(TreeUserStorage.other("game-stats.json")))
                .getAsJsonObject().getAsJsonArray("history");
        assertEquals(match.opponent(), saved.get(saved.size() - 1).getAsJsonObject().get("opponent").getAsString());
        // Key 256 on the result screen is expected to return to the game list.
        Main.handle("press 256");
        assertInstanceOf(GameSelectScreen.class, client.gui.screen(), "back to the game list");
    }

    @Test
    void ticTacToeAgainstTheHardBotEndsInAResultThePlayerNeverWins() {
        // Opens the match screen directly, skipping the game list, with null as the third
        // argument.
        client.gui.setScreen(new BotBattleScreen(BattleGame.TIC_TAC_TOE, BotDifficulty.HARD, null));
        int played = TreeGameStats.history().size();
        // Cells the bot has already taken are refused without effect (see the last test), so the
        // loop simply moves on to the next cell until the match is recorded.
        for (int cell = 0; cell < 9 && TreeGameStats.history().size() == played; cell++) {
            mark(cell);
        }
        TreeGameStats.Match match = TreeGameStats.history().getLast();
        assertEquals(List.of("tic_tac_toe", "Bot (Hard)"), List.of(match.gameId(), match.opponent()));
        // A draw or a loss passes; only a player win fails.
        assertNotEquals("win", match.result());
    }

    @Test
    void aFriendsChallengeIsAcceptedPlayedToTheEndAndOursDeclined() {
        ServerPlayer alex = Main.server().join("Alex");
        // Alex challenges "Player", the client's own name, with empty data; the client answers
        // with a chat hint.
        Main.handle("as Alex battle_request request Player tic_tac_toe \"\"");
        assertEquals("Alex challenges you to Tic-Tac-Toe: accept in the hub under Games, Tic-Tac-Toe, Against: Alex",
                client.player.messages.getLast());
        // Alex becomes a friend before the hub opens and is removed again at the end of the test.
        EmoteSelectPreferences.addFriend("Alex");
        client.gui.setScreen(null);
        Main.handle("key hub");
        // This click, then the entries below, follow the route named in the chat hint: Games,
        // Tic-Tac-Toe, Against: Alex.
        click(25, 275);
        clickText("Tic-Tac-Toe");
        // Scrolling down 10 steps at 300,200 brings the "Against: Alex" entry into view before it
        // is clicked.
        Main.handle("scroll 300 200 -10");
        clickText("Against: Alex");
        // Accepting sends Alex an "accepted" event carrying the client's name and empty data.
        assertEquals(List.of(new BattleEventPayload("accepted", "Player", "tic_tac_toe", "")), received(alex));
        assertInstanceOf(BotBattleScreen.class, client.gui.screen(), "the match opened");
        assertTrue(Main.frame().texts().contains("Waiting for Alex"), "the challenger moves first");

        // Alex plays X on 0, 1, 2; the player O on 3, 4.
        for (int turn = 0; turn < 2; turn++) {
            // Alex marks cells 0 and then 1, and the player answers on 3 and then 4; each answer
            // is relayed to Alex as a "move" whose data is the cell index.
            Main.handle("as Alex battle_request move Player tic_tac_toe " + turn);
            mark(3 + turn);
            assertEquals(List.of(new BattleEventPayload("move", "Player", "tic_tac_toe", String.valueOf(3 + turn))), received(alex));
        }
        // Alex's third mark completes the top row 0, 1, 2, so the match is recorded as a loss
        // against Alex.
        Main.handle("as Alex battle_request move Player tic_tac_toe 2");
        assertEquals(new TreeGameStats.Match("loss", "tic_tac_toe", "Alex"), TreeGameStats.history().getLast());
        assertTrue(Main.frame().texts().contains("Lost"));

        // The player now challenges Alex, who receives an "incoming" event.
        EmoteSelectClient.challengeBattle("Alex", BattleGame.BATTLESHIPS);
        assertEquals(List.of(new BattleEventPayload("incoming", "Player", "battleships", "")), received(alex));
        Main.handle("as Alex battle_request decline Player battleships \"\"");
        assertEquals("Alex declined your Battleships challenge", client.player.messages.getLast());
        // After the decline, the finished Tic-Tac-Toe screen stays open and no Battleships match
        // starts.
        assertInstanceOf(BotBattleScreen.class, client.gui.screen(), "no match opens");
        EmoteSelectPreferences.removeFriend("Alex");
    }

    @Test
    void aMoveOnACellAlreadyTakenOrShotIsRefusedAndChangesNothing() {
        client.gui.setScreen(new BotBattleScreen(BattleGame.TIC_TAC_TOE, BotDifficulty.EASY, null));
        // On the easy bot, one click on the centre yields exactly two marks: the player's and the
        // bot's reply.
        mark(4);
        List<String> board = Main.frame().texts();
        assertEquals(2, board.stream().filter(text -> text.equals("X") || text.equals("O")).count());
        // A second click on the same cell must leave the frame identical, which means the bot gets
        // no extra turn.
        mark(4);
        assertEquals(board, Main.frame().texts(), "the bot did not move again");

        client.gui.setScreen(new BattleshipsBotScreen(BotDifficulty.MEDIUM, null));
        shoot(0);
        List<String> shots = Main.frame().texts();
        // Firing again at an already shot cell leaves every text unchanged.
        shoot(0);
        assertEquals(shots, Main.frame().texts());

        // Against a friend: Bea's second shot at cell 5 is refused; it stays her turn.
        ServerPlayer bea = Main.server().join("Bea");
        EmoteSelectClient.challengeBattle("Bea", BattleGame.BATTLESHIPS);
        // After Bea accepts, the client is expected to send her its own fleet as a "fleet:" event.
        Main.handle("as Bea battle_request accept Player battleships \"\"");
        assertTrue(received(bea).stream().anyMatch(event -> event.data().startsWith("fleet:")), "our fleet reached Bea");
        // Bea's fleet is a 100-character string, one character per cell: runs of 5, 4, 3, 3 and 2
        // digits followed by 83 zeros, which add up to 100.
        Main.handle("as Bea battle_request move Player battleships fleet:" + "11111" + "2222" + "333" + "444" + "55" + "0".repeat(83));
        // The player fires first, then Bea, then the player again, so the shots alternate 0, 5, 1.
        shoot(0);
        Main.handle("as Bea battle_request move Player battleships 5");
        shoot(1);
        // Only the player's two shots are relayed, each with the cell index as its data.
        assertEquals(List.of("0", "1"), received(bea).stream().map(BattleEventPayload::data).toList());
        List<String> before = Main.frame().texts();
        // Bea repeats cell 5; the frame must not change, and the turn stays hers.
        Main.handle("as Bea battle_request move Player battleships 5");
        assertEquals(before, Main.frame().texts());
        assertTrue(before.contains("Waiting for Bea"));
        // A shot at a new cell is accepted and hands the turn back to the player.
        Main.handle("as Bea battle_request move Player battleships 6");
        assertTrue(Main.frame().texts().contains("Your turn"));
        // Key 256 leaves the match, which sends Bea a "resign" event.
        Main.handle("press 256");
        assertEquals("resign", received(bea).getLast().data(), "leaving resigns");
    }
}
