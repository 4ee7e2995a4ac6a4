/*
 * Drives the tree-area features through the booted client as a player would, using screens, clicks
 * at GUI coordinates, key presses and Fabric's block-attack callback in place of hitting blocks.
 * It then checks the frame's texts, the stored areas, the areas.json file and what a second player
 * receives. The create helper picks two corners and leaves a new area's editor open. The cleanup
 * after each test ends any picking, deletes every stored area and returns the player to the
 * origin, so nothing leaks into the next test.
 */
package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.emoteselect.network.TreeAreaTitlePayload;
import com.example.emoteselect.network.TreeAreaVisitPayload;
import java.nio.file.Files;
import java.util.List;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Areas as EmoteSelectClient joins them: the list and editor screens, corner clicks, previews and titles. */
class TreeAreasTest {
    private final Minecraft client = Main.boot();

    @AfterEach
    void cleanUp() {
        client.gui.setScreen(null);
        if (TreeAreaManager.selecting()) {
            Main.handle("press 256");
        }
        stored().forEach(TreeAreaManager::delete);
        // The origin lies outside every test area, and the tick lets the move take effect before
        // the next test.
        Main.handle("tp 0 64 0");
        Main.tick(1);
    }

    private List<TreeArea> stored() {
        return TreeAreaStorage.areas(EmoteSelectPreferences.worldScope(), "minecraft:overworld");
    }

    private InteractionResult attack(int x, int z) {
        // Hits the top face of the block at y 64. While corners are being picked, the callback
        // answers FAIL and takes the hit as a corner; otherwise it answers PASS.
        return AttackBlockCallback.EVENT.invoker().interact(client.player, client.level, InteractionHand.MAIN_HAND,
                new BlockPos(x, 64, z), Direction.UP);
    }

    private List<String> texts() {
        return Main.frame().texts();
    }

    /** The list's New area button, then two corner clicks; the editor opens. */
    private TreeAreaEditorScreen create(int x1, int z1, int x2, int z2) {
        client.gui.setScreen(new TreeAreasScreen());
        // 400,80 is the list's New area button, which closes the list and starts picking.
        Main.handle("click 400 80");
        assertEquals(InteractionResult.FAIL, attack(x1, z1));
        assertEquals(InteractionResult.FAIL, attack(x2, z2));
        return assertInstanceOf(TreeAreaEditorScreen.class, client.gui.screen());
    }

    private void retype(int fieldY, String text) {
        // Focuses the field on row fieldY, removes up to 64 old characters with key 259, then
        // types; the tests use row 80 for the name, 102 for the entry title and 146 for the sound
        // id.
        Main.handle("click 250 " + fieldY);
        for (int i = 0; i < 64; i++) {
            Main.handle("press 259");
        }
        Main.handle("type " + text);
    }

    @Test
    void newAreaFromTwoCornerClicksAndEscapeCancelsPicking() {
        client.gui.setScreen(new TreeAreasScreen());
        Main.handle("click 400 80");
        assertNull(client.gui.screen());
        assertTrue(TreeAreaManager.selecting());
        assertEquals(InteractionResult.FAIL, attack(1003, 1005));
        assertEquals(InteractionResult.FAIL, attack(998, 1001));
        assertInstanceOf(TreeAreaEditorScreen.class, client.gui.screen());
        // Corners picked as 1003,1005 then 998,1001 are shown smaller corner first.
        assertTrue(texts().contains("From 998, 1001 to 1003, 1005"), texts().toString());

        TreeAreaManager.startNewSelection();
        Main.handle("press 256");
        assertFalse(TreeAreaManager.selecting());
        assertEquals(InteractionResult.PASS, attack(1000, 1000), "without a selection the block is hit");
    }

    @Test
    void oneCornerIsRepickedFromTheEditor() {
        create(998, 1001, 1003, 1005);
        // 150,220 re-picks the From corner and 270,220 the To corner, and the box is re-sorted
        // after each. From 998,1001 replaced by 990,1010 gives 990,1005 to 1003,1010; then To
        // 1003,1010 replaced by 1000,1000 gives 990,1000 to 1000,1005.
        Main.handle("click 150 220");
        assertTrue(TreeAreaManager.selecting());
        attack(990, 1010);
        assertTrue(texts().contains("From 990, 1005 to 1003, 1010"), texts().toString());
        Main.handle("click 270 220");
        attack(1000, 1000);
        assertTrue(texts().contains("From 990, 1000 to 1000, 1005"), texts().toString());
    }

    @Test
    void titleOutlineAndSoundPreviewsReturnToTheEditor() {
        TreeAreaEditorScreen editor = create(998, 1001, 1003, 1005);
        retype(146, "minecraft:entity.experience_orb.pickup");
        int sounds = client.getSoundManager().playing.size();
        // The title preview at 150,244 closes the editor, shows the untouched title New area and
        // plays the sound once; the same editor instance returns on the 95th tick, not the 94th.
        Main.handle("click 150 244");
        assertNull(client.gui.screen());
        assertTrue(texts().contains("New area"), texts().toString());
        assertEquals(sounds + 1, client.getSoundManager().playing.size());
        Main.tick(94);
        assertNull(client.gui.screen());
        Main.tick(1);
        assertSame(editor, client.gui.screen());

        client.level.particles.clear();
        // Clearing first keeps only the particles of the outline preview at 400,244, which appear
        // on the next tick.
        Main.handle("click 400 244");
        Main.tick(1);
        List<ClientLevel.Particle> outline = client.level.particles;
        // The outline runs on the block edges: x 998 to 1004, z 1001 to 1006 (max exclusive).
        assertEquals(998.0, outline.stream().mapToDouble(ClientLevel.Particle::x).min().orElseThrow());
        assertEquals(1004.0, outline.stream().mapToDouble(ClientLevel.Particle::x).max().orElseThrow());
        assertEquals(1006.0, outline.stream().mapToDouble(ClientLevel.Particle::z).max().orElseThrow());
        Main.tick(160);
        assertSame(editor, client.gui.screen());

        // 400,220 plays only the sound; free text and an unknown id both leave the count
        // unchanged.
        Main.handle("click 400 220");
        assertEquals(sounds + 2, client.getSoundManager().playing.size());
        retype(146, "no such sound");
        Main.handle("click 400 220");
        retype(146, "minecraft:no_such_sound");
        Main.handle("click 400 220");
        assertEquals(sounds + 2, client.getSoundManager().playing.size(), "unknown sound ids are skipped");
    }

    @Test
    void saveRefusesOverlapsKeepsEditsOfTheSameAreaAndDeletes() throws Exception {
        create(2000, 2000, 2004, 2004);
        retype(80, "Market");
        Main.handle("click 150 308");
        assertInstanceOf(TreeAreasScreen.class, client.gui.screen());
        assertTrue(texts().contains("Market"));
        assertTrue(Files.readString(TreeUserStorage.other("areas.json")).contains("\"Market\""));

        // Block 2004,2004 belongs to both areas, so touching corners already count as an overlap.
        create(2004, 2004, 2008, 2008);
        Main.handle("click 150 308");
        assertTrue(texts().contains("Areas can't overlap"));
        client.gui.setScreen(null);
        assertTrue(texts().contains("Areas can't overlap"), "the error title shows on the HUD");
        assertEquals(List.of("Market"), stored().stream().map(TreeArea::name).toList());

        client.gui.setScreen(new TreeAreasScreen());
        // 200,125 opens the first row, Market, in its editor; the rename replaces that entry
        // instead of adding one.
        Main.handle("click 200 125");
        retype(80, "Old market");
        Main.handle("click 150 308");
        assertEquals(List.of("Old market"), stored().stream().map(TreeArea::name).toList(), "re-saving the same area is no overlap");
        Main.handle("click 200 125");
        Main.handle("click 240 308");
        assertInstanceOf(TreeAreasScreen.class, client.gui.screen());
        assertEquals(List.of(), stored());

        create(2000, 2000, 2004, 2004);
        Main.handle("click 150 308");
        Main.handle("click 450 125");
        assertEquals(List.of(), stored());
        assertTrue(texts().contains("No areas in this world yet"));
    }

    @Test
    void walkingInAndOutShowsTitlesAndOthersSeeTheRelayedTitleAndVisit() {
        ServerPlayer walker = client.getSingleplayerServer().join("Walker");
        create(3000, 3000, 3003, 3003);
        retype(80, "Plaza");
        Main.handle("click 400 167");
        Main.handle("click 150 308");
        // Garden starts at x 3004, beside Plaza's 3003, so a step east crosses from one into the
        // other.
        create(3004, 3000, 3007, 3003);
        retype(102, "Garden");
        Main.handle("click 150 308");
        client.gui.setScreen(null);

        Main.handle("tp 3001.5 64 3001.5");
        Main.tick(5);
        assertTrue(texts().contains("New area"), texts().toString());
        // The walker gets both the entry title and a visit naming the player, Plaza's stored id
        // and its name.
        assertTrue(walker.inbox.stream().anyMatch(p -> p instanceof TreeAreaTitlePayload t && t.title().equals("New area")));
        assertTrue(walker.inbox.contains(new TreeAreaVisitPayload(client.player.getId(), "Player", stored().getFirst().id(), "Plaza")));
        Main.handle("tp 3005 64 3001");
        Main.tick(1);
        assertTrue(texts().contains("Garden"), "from one area into the next shows the entry title only");
        Main.handle("tp 3001 64 3001");
        Main.tick(1);
        // Stepping back into Plaza first makes the next teleport a plain exit, and the inbox is
        // emptied so that only what leaving sends is left.
        walker.inbox.clear();
        Main.handle("tp 2990 64 3001");
        Main.tick(1);
        assertTrue(texts().contains("You left the area"), texts().toString());
        assertEquals(List.of(), walker.inbox, "exit titles are not sent");

        // An unknown style name still lets the relayed title show.
        Main.handle("as Walker tree_area_title 0 Hello There -1 -1 NO_SUCH_STYLE SLIDE");
        assertTrue(texts().contains("Hello"));
        // The quoted argument keeps its apostrophe and space, and the chat line names the sender
        // Walker rather than the x given in the command.
        Main.handle("as Walker tree_area_visit 0 x id \"Walker's hut\"");
        assertEquals("Walker visited Walker's hut", client.player.messages.getLast());
        Main.handle("leave Walker");
    }
}
