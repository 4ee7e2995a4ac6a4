/*
 * Walks through the hub as a player would: the hub key opens it, a column of side buttons selects
 * pages, and each test checks what the next frame draws or which screen becomes current after the
 * clicks, key presses, scrolls and drags sent through Main.handle. Drawn text in the frame from
 * Main.frame() is found either by position (the page heading is at 69, 34) or by its string, and
 * clickText clicks just inside where a string was drawn. Files that the pages read, such as
 * screenshots, packs and skins, are written into the game directory beforehand and deleted
 * afterwards. Asynchronous results are awaited by polling frames, and each test ends by clearing
 * the screen.
 */
package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.emoteselect.network.BattleEventPayload;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.StandInSkinServices;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Util;
import org.junit.jupiter.api.Test;

/** Each hub job, from the hub key on, as the player clicks through it. */
class HubTest {
    /**
     * Listed in the order of the hub's side buttons, because page() turns the index into a y
     * coordinate of 55 plus 22 per row; the order must therefore match the hub.
     */
    private static final List<String> PAGES = List.of("Home", "Mods", "Cosmetics", "Skins", "Friends", "Visual & Graphics",
            "Screenshots", "Crosshair", "FPS", "Downloads", "Games", "Waypoints", "Discord");
    private final Minecraft client = Main.boot();
    private final Path gameDir = client.gameDirectory.toPath();

    /**
     * Clearing the screen first means the hub key opens a fresh hub rather than acting on whatever
     * screen a previous step left.
     */
    private Screen openHub() {
        client.gui.setScreen(null);
        Main.handle("key hub");
        return assertInstanceOf(EmoteSelectHubScreen.class, client.gui.screen());
    }

    /**
     * Clicks the side button for the title and checks that the heading now shows it. For example,
     * Screenshots has index 6, so the click is at y 55 + 132 = 187.
     */
    private static void page(String title) {
        click(25, 55 + 22 * PAGES.indexOf(title));
        assertEquals(title, shown(69, 34).text());
    }

    private static void click(int x, int y) {
        Minecraft.getInstance().gui.screen().mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)), false);
    }

    /**
     * Only the text draws of the latest frame, in drawing order; lookups such as the value drawn
     * right after a label depend on that order.
     */
    private static List<Drawn> texts() {
        return Main.frame().drawn.stream().filter(d -> d.kind().equals("text")).toList();
    }

    private static Drawn shown(int x, int y) {
        return texts().stream().filter(d -> d.x() == x && d.y() == y).findFirst().orElseThrow();
    }

    private static Drawn text(String text) {
        return texts().stream().filter(d -> d.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " in " + Main.frame().texts()));
    }

    /**
     * Clicks one pixel right of and below the string's drawn origin, which lands inside the
     * string.
     */
    private static void clickText(String text) {
        Drawn drawn = text(text);
        click(drawn.x() + 1, drawn.y() + 1);
    }

    private static boolean shows(String text) {
        return Main.frame().texts().contains(text);
    }

    /**
     * Polls the frame up to 200 times, 10 ms apart (about two seconds), for text produced by
     * asynchronous work. The final assertion lists the frame's texts if the text never appears.
     */
    private static void await(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !shows(text); i++) {
            Thread.sleep(10);
        }
        assertTrue(shows(text), text + " in " + Main.frame().texts());
    }

    /**
     * Writes a real 64 x 64 PNG and sets its modification time, which the galleries sort by; 2 000
     * 000 ms counts as newer than 1 000 000.
     */
    private static void png(Path file, long modified) throws Exception {
        Files.createDirectories(file.getParent());
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        Files.setLastModifiedTime(file, FileTime.fromMillis(modified));
    }

    @Test
    void theHubKeyOpensEveryPageAndEmbeddedPagesTakeClicksInTheirOwnPlace() {
        openHub();
        for (String title : PAGES) {
            page(title);
        }
        page("Mods");
        // On the Mods page, (558, 155) is the AFK timer switch, and its label follows the
        // preference after each click.
        assertEquals("Off", shown(558, 155).text());
        click(558, 155);
        assertTrue(EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.AFK_TIMER.id()));
        assertEquals("On", shown(558, 155).text());
        click(558, 155);
        assertFalse(EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.AFK_TIMER.id()));
        client.gui.setScreen(null);
    }

    @Test
    void homeQuickSettingsScreenshotsWorldAndHudEditor() throws Exception {
        Path shots = gameDir.resolve("screenshots");
        // Two screenshots with known ages; the Home page must list the newer one first.
        png(shots.resolve("old.png"), 1_000_000L);
        png(shots.resolve("new.png"), 2_000_000L);
        Screen hub = openHub();
        // The Home row at y 166 toggles full brightness. Its On and Off labels are drawn at
        // different x positions, so each value is looked up where it is drawn.
        click(370, 166);
        assertTrue(EmoteSelectPreferences.isVisualEffectSelected(VisualEffect.FULL_BRIGHT));
        assertEquals("On", shown(580, 166).text());
        click(370, 166);
        assertEquals("Off", shown(574, 166).text());
        // The other Home rows jump to pages: y 122 to Cosmetics, y 210 to Waypoints and y 254 to
        // Mods.
        click(370, 122);
        assertEquals("Cosmetics", shown(69, 34).text());
        page("Home");
        click(370, 210);
        assertEquals("Waypoints", shown(69, 34).text());
        page("Home");
        click(370, 254);
        assertEquals("Mods", shown(69, 34).text());
        page("Home");
        List<Drawn> thumbs = List.of();
        // Thumbnails load in the background, so frames are polled up to 100 times, 20 ms apart,
        // until both screenshot textures are drawn. The expected ids come from asking the cache
        // for the same files at 161 x 88.
        for (int i = 0; i < 100 && thumbs.size() < 2; i++) {
            Thread.sleep(20);
            thumbs = Main.frame().drawn.stream().filter(d -> d.kind().equals("texture") && d.text().startsWith("emoteselect:screenshot")).toList();
        }
        assertEquals(List.of(ScreenshotThumbnailCache.texture(shots.resolve("new.png"), 161, 88) + " 161x88",
                ScreenshotThumbnailCache.texture(shots.resolve("old.png"), 161, 88) + " 161x88"), thumbs.stream().map(Drawn::text).toList(), "newest first");
        assertTrue(shows("Singleplayer"));
        clickText("View all");
        assertEquals("Screenshots", shown(69, 34).text());
        page("Home");
        // Scrolling Home down by 20 brings the HUD editor link into view. The key press after the
        // editor opens closes it back to the same hub instance.
        Main.handle("scroll 300 200 -20");
        clickText("Open editor");
        assertInstanceOf(HudEditorScreen.class, client.gui.screen());
        Main.handle("press 69");
        assertSame(hub, client.gui.screen());
        Files.delete(shots.resolve("old.png"));
        Files.delete(shots.resolve("new.png"));
        client.gui.setScreen(null);
    }

    @Test
    void screenshotsGalleryNewestFirstOpensTheViewerAndWithNoneOpensTheFolder() throws Exception {
        Path shots = gameDir.resolve("screenshots");
        Screen hub = openHub();
        page("Screenshots");
        // With no screenshots present, Open folder hands the screenshots directory to the OS.
        clickText("Open folder");
        assertEquals(shots, Util.OS.opened.getLast());
        png(shots.resolve("a.png"), 1_000_000L);
        png(shots.resolve("b.png"), 2_000_000L);
        // After the files are written the hub is opened again. The gallery shows the names without
        // extension on one row, with the newest leftmost.
        hub = openHub();
        page("Screenshots");
        assertTrue(text("b").y() == text("a").y() && text("b").x() < text("a").x(), "newest first");
        clickText("b");
        assertTrue(shows("b.png  1 / 2"));
        // The viewer title shows the file name and its position in the list. The image loads
        // asynchronously, so frames are polled until a texture draw appears.
        for (int i = 0; i < 100 && Main.frame().drawn.stream().noneMatch(d -> d.kind().equals("texture")); i++) Thread.sleep(20);
        assertTrue(Main.frame().drawn.stream().anyMatch(d -> d.kind().equals("texture")), "the screenshot is shown");
        // Key 262 (Right arrow in GLFW) steps to the next file and wraps from the last back to the
        // first; the clicks at y 340 are Previous and Back.
        Main.handle("press 262");
        assertTrue(shows("a.png  2 / 2"));
        Main.handle("press 262");
        assertTrue(shows("b.png  1 / 2"), "wraps round");
        click(200, 340);
        assertTrue(shows("a.png  2 / 2"), "Previous");
        click(320, 340);
        assertSame(hub, client.gui.screen(), "Back");
        Files.delete(shots.resolve("a.png"));
        Files.delete(shots.resolve("b.png"));
        client.gui.setScreen(null);
    }

    /** What the HUD crosshair (the mixin's handler) draws at the screen's centre. */
    private static List<Drawn> hudCrosshair(boolean target) {
        // Calls the renderer the way the game's HUD does, with a 15 x 15 crosshair at (313, 173),
        // whose centre is (320, 180). target is passed through as the last argument.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(640, 360);
        TreeCrosshairRenderer.render(g, RenderPipelines.CROSSHAIR, Identifier.withDefaultNamespace("hud/crosshair"), 313, 173, 15, 15, target);
        return g.drawn;
    }

    @Test
    void crosshairFpsAndCommunityPagesOpenTheirScreens() {
        Screen hub = openHub();
        page("Crosshair");
        assertTrue(Main.frame().drawn.stream().anyMatch(d -> d.text().equals("minecraft:hud/crosshair 60x60")), "the game's crosshair");
        clickText("Crosshair settings");
        assertInstanceOf(CrosshairSettingsScreen.class, client.gui.screen());
        assertEquals(List.of(new Drawn("sprite", "minecraft:hud/crosshair 15x15", 313, 173, -1)), hudCrosshair(false), "the game's own while custom is off");
        // This click turns the custom crosshair on. The default shape, 9 wide and high with gap 2,
        // draws four arms around (320, 180): 316-317 and 323-324 across, 176-177 and 183-184 down.
        click(320, 86);
        assertEquals(List.of(new Drawn("fill", "2x1", 316, 180, -1), new Drawn("fill", "2x1", 323, 180, -1),
                new Drawn("fill", "1x2", 320, 176, -1), new Drawn("fill", "1x2", 320, 183, -1)), hudCrosshair(false), "9 wide and high, gap 2");
        // One click picks the dot preset and ten clicks at (340, 206) bring its scale to 2, so the
        // dot is a single 2 x 2 fill at (318, 178).
        click(340, 254);
        for (int i = 0; i < 10; i++) click(340, 206);
        assertEquals(List.of(new Drawn("fill", "2x2", 318, 178, 0xFFFF3030)), hudCrosshair(true), "the dot preset at scale 2");
        click(320, 296);
        assertSame(hub, client.gui.screen());
        assertTrue(EmoteSelectPreferences.treeCrosshairCustom());
        assertFalse(Main.frame().drawn.stream().anyMatch(d -> d.kind().equals("sprite")), "the custom crosshair instead");
        // Puts the crosshair preferences back; lowering the scale by 1.0 undoes the ten scale
        // steps.
        EmoteSelectPreferences.toggleTreeCrosshairCustom();
        EmoteSelectPreferences.setTreeCrosshair(9, 9, 1, 2);
        EmoteSelectPreferences.adjustTreeCrosshairScale(-1.0F);

        page("FPS");
        clickText("Open");
        assertInstanceOf(TntOptimizerSettingsScreen.class, client.gui.screen());
        // Two clicks on the mode button reach Aggressive and one on the debug button turns it on;
        // a third mode click wraps to Off, and debug is switched back through the preferences.
        click(400, 168);
        click(400, 168);
        click(400, 192);
        assertTrue(shows("Mode: Aggressive") && shows("Debug: On"));
        click(400, 168);
        assertEquals(EmoteSelectPreferences.TntOptimizerMode.OFF, EmoteSelectPreferences.tntOptimizerMode(), "wraps round to Off");
        EmoteSelectPreferences.toggleTntOptimizerDebug();
        clickText("Done");
        assertSame(hub, client.gui.screen());

        page("Discord");
        // The Discord button asks for confirmation before opening the invite link, and Escape
        // (256) cancels back to the hub.
        click(400, 300);
        ConfirmLinkScreen link = assertInstanceOf(ConfirmLinkScreen.class, client.gui.screen());
        assertEquals("https://chat.example/invite", link.uri().toString());
        Main.handle("press 256");
        assertSame(hub, client.gui.screen());
        client.gui.setScreen(null);
    }

    @Test
    void downloadsBrowseSearchInstallToggleAndDeletePacks() throws Exception {
        Path packs = gameDir.resolve("resourcepacks");
        openHub();
        page("Downloads");
        clickText("Browse");
        // Browse starts an asynchronous search, awaited by its result titles; clicking the search
        // field at (300, 156) and typing narrows the results.
        await("Crisp Textures");
        click(300, 156);
        Main.handle("type soft");
        await("Soft Shadows Pack");
        assertFalse(shows("Crisp Textures"));
        // Enter leaves the search field, so the z typed next does not reach it; clicking in again
        // and pressing Escape leaves it the same way, and the field still reads "soft".
        List.of("press 257", "type z", "click 300 156", "press 256", "type z").forEach(Main::handle);
        assertTrue(shows("soft"), "Enter and Escape leave the search");
        await("Soft Shadows Pack");
        // The install button on the first result downloads the zip into resourcepacks and reloads
        // the pack repository, so the pack can be found under its file/ id.
        click(520, 197);
        await("soft-shadows-pack.zip");
        assertTrue(Files.exists(packs.resolve("soft-shadows-pack.zip")));
        assertNotEquals(null, client.getResourcePackRepository().getPack("file/soft-shadows-pack.zip"), "the repository was reloaded");
        // Clicking the installed pack's name selects it, and clicking again deselects it, leaving
        // only vanilla selected.
        clickText("soft-shadows-pack.zip");
        assertTrue(client.getResourcePackRepository().getSelectedIds().contains("file/soft-shadows-pack.zip"));
        assertTrue(shows("On"));
        clickText("soft-shadows-pack.zip");
        assertEquals(List.of("vanilla"), List.copyOf(client.getResourcePackRepository().getSelectedIds()));
        clickText("Delete");
        assertFalse(Files.exists(packs.resolve("soft-shadows-pack.zip")));
        assertTrue(shows("Nothing installed yet"));

        clickText("Data Packs");
        assertTrue(shows("Data packs of the current world"));
        clickText("Browse");
        click(300, 156);
        // Four Backspaces remove the four letters of "soft" still in the search field, so the
        // data-pack results are unfiltered.
        for (int i = 0; i < 4; i++) Main.handle("press 259");
        await("More Trades");
        MinecraftServer server = client.getSingleplayerServer();
        // With no singleplayer server, both installing and the Installed tab show the hint instead
        // of acting; the server is put back in finally.
        client.setSingleplayerServer(null);
        try {
            click(520, 197);
            assertTrue(shows("Open a singleplayer world to manage data packs"), "on a server: no singleplayer world");
            clickText("Installed");
            assertTrue(shows("Open a singleplayer world to manage data packs"));
        } finally {
            client.setSingleplayerServer(server);
        }
        client.gui.setScreen(null);
    }

    @Test
    void switchingTheDownloadTabDuringASearchShowsTheNewTabsResults() throws Exception {
        openHub();
        page("Downloads");
        clickText("Browse");
        // Switches to Shaders while the Browse search is still running. The extra 100 ms wait
        // means that a late reply for the old tab would have shown up before the check.
        clickText("Shaders");
        await("Sunny Shaders");
        Thread.sleep(100);
        assertTrue(shows("Sunny Shaders") && !shows("Crisp Textures"));
        client.gui.setScreen(null);
    }

    @Test
    void skinsOpenFolderFollowsTheShownListAndAnAccountChangeShownLocallyInFailIsStillPublished() throws Exception {
        // Empties the skin library and adds Stale.png, which holds text instead of image data.
        Path library = TreeUserStorage.skins("library");
        try (var files = Files.list(library)) {
            for (Path file : files.toList()) Files.delete(file);
        }
        Path skin = library.resolve("Stale.png");
        Files.writeString(skin, "still being copied");
        openHub();
        page("Skins");
        clickText("Favorites");
        // The opened list is cleared before each click so that it holds only what that click
        // opened.
        Util.OS.opened.clear();
        clickText("Open folder");
        assertEquals(List.of(library), Util.OS.opened, "no favourites: the drawn button opens the library");
        clickText("Browse");
        Util.OS.opened.clear();
        click(340, 228);
        assertTrue(Util.OS.opened.isEmpty(), "no button there on Browse");
        // In the player search, Nobodyx followed by Backspace and Enter leaves "Nobody" and ends
        // editing, so the z typed afterwards is ignored.
        click(325, 74);
        click(100, 108);
        List.of("type Nobodyx", "press 259", "press 257", "type z").forEach(Main::handle);
        assertTrue(shows("Nobody"), "Backspace, then Enter leaves the player search");
        click(100, 108);
        List.of("press 256", "type z").forEach(Main::handle);
        assertTrue(shows("Nobody"), "Escape leaves it too");

        clickText("My skins");
        assertTrue(shows("Stale"));
        clickText("Rename");
        // In the rename dialog, x is typed and two Backspaces remove it and the final e of Stale,
        // then y gives Staly, and Enter confirms.
        List.of("type x", "press 259", "press 259", "type y", "press 257").forEach(Main::handle);
        assertTrue(shows("Staly") && !shows("Rename skin"), "Backspace, then Enter renames");
        clickText("Rename");
        Main.handle("press 256");
        assertFalse(shows("Rename skin"), "Escape closes the name dialog");
        // The file is made a real PNG only now. Use publishes the account change, counted by the
        // number of skin network events, while the screen still reports the failure from the
        // unreadable file.
        png(skin, System.currentTimeMillis());
        int told = StandInSkinServices.networkEvents.size();
        clickText("Use");
        for (int i = 0; i < 200 && StandInSkinServices.networkEvents.size() == told; i++) Thread.sleep(10);
        assertEquals(told + 1, StandInSkinServices.networkEvents.size(), "the account change is published");
        assertTrue(shows("Could not apply skin"), "but not shown here: the texture of the unreadable file is kept");
        Files.delete(skin);
        client.gui.setScreen(null);
    }

    /** Clicks the text, opens a screen of the class, and closes it back to the hub. */
    private void opens(Screen hub, String text, Class<? extends Screen> type) {
        clickText(text);
        assertInstanceOf(type, client.gui.screen(), text);
        client.gui.screen().onClose();
        assertSame(hub, client.gui.screen());
    }

    @Test
    void gamesSoloBotsAFriendsChallengeAndTheHistory() {
        Main.handle("join HubRival");
        ServerPlayer rival = Main.server().getPlayerList().getPlayerByName("HubRival");
        EmoteSelectPreferences.addFriend("HubRival");
        // A recorded win against HubBot gives the History list an entry.
        TreeGameStats.record("win", "tic_tac_toe", "HubBot");
        Screen hub = openHub();
        page("Games");
        opens(hub, "Tetris", TetrisScreen.class);
        opens(hub, "Labyrinth", LabyrinthScreen.class);
        opens(hub, "Tree Clicker", TreeClickerScreen.class);
        clickText("Battleships");
        // The scrolls bring the lower game options into view; challenging HubRival sends him an
        // incoming battleships request from Player.
        Main.handle("scroll 300 200 -3");
        opens(hub, "Against bots - Easy", BattleshipsBotScreen.class);
        Main.handle("scroll 300 200 -3");
        clickText("Against: HubRival");
        assertEquals(new BattleEventPayload("incoming", "Player", "battleships", ""), rival.inbox.getLast());
        clickText("Tic-Tac-Toe");
        opens(hub, "Against bots - Hard", BotBattleScreen.class);
        Main.handle("scroll 300 200 -4");
        List<String> shown = Main.frame().texts();
        assertEquals("Won - HubBot", shown.get(shown.indexOf("History") + 2), "newest first under History");
        EmoteSelectPreferences.removeFriend("HubRival");
        Main.handle("leave HubRival");
        client.gui.setScreen(null);
    }

    @Test
    void visualSwitchesQualityEffectsAndBetterFogPerBiome() {
        Screen hub = openHub();
        page("Visual & Graphics");
        // The first click turns Visuals off, so it starts out on.
        clickText("Visuals");
        assertFalse(EmoteSelectPreferences.visualsEnabled());
        clickText("Visuals");
        assertTrue(EmoteSelectPreferences.visualsEnabled());
        // The first click on Quality shows Low; the next two clicks step it further.
        clickText("Quality");
        assertEquals("Low", shown(582, 152).text());
        clickText("Quality");
        clickText("Quality");
        clickText("No Fog");
        // The On or Off value is the text drawn right after the No Fog label.
        assertEquals("On", texts().get(texts().indexOf(text("No Fog")) + 1).text());
        clickText("No Fog");
        assertEquals("Off", texts().get(texts().indexOf(text("No Fog")) + 1).text());

        clickText("Better Fog");
        Screen fog = assertInstanceOf(BetterFogSettingsScreen.class, client.gui.screen());
        clickText("Better Fog: Off");
        assertTrue(EmoteSelectPreferences.isVisualEffectSelected(VisualEffect.BETTER_FOG));
        // Typing snowx and then Backspace searches the world's biomes for "snow", and only
        // snowy_plains matches.
        click(200, 99);
        Main.handle("type snowx");
        Main.handle("press 259");
        assertEquals(List.of("snowy_plains"), Main.frame().texts().stream().filter(t -> t.contains("_") || t.equals("plains")).toList(), "the world's biomes, searched");
        Main.handle("press 256");
        assertSame(fog, client.gui.screen(), "Escape leaves the search");
        // (369, 122) opens the colour picker for snowy plains. The same picker clicks as in the
        // colour picker test choose 0xFF00FF00 and return to the fog screen.
        click(369, 122);
        click(272, 140);
        click(212, 227);
        assertSame(fog, client.gui.screen());
        // Pressing at (369, 140) and dragging the density slider to x 600 sets the density to 2.0.
        click(369, 140);
        Main.handle("drag 600 140");
        Main.handle("release 600 140");
        assertEquals(new EmoteSelectPreferences.FogSetting(0xFF00FF00, 2.0F), EmoteSelectPreferences.betterFogSetting("minecraft:snowy_plains"));
        assertTrue(shows("Density: 2.00"));
        // (400, 122) resets the biome to the default colour 0xFF80C0FF and a density of 1.0.
        click(400, 122);
        assertEquals(new EmoteSelectPreferences.FogSetting(0xFF80C0FF, 1.0F), EmoteSelectPreferences.betterFogSetting("minecraft:snowy_plains"));
        clickText("Better Fog: On");
        clickText("Back");
        assertSame(hub, client.gui.screen());
        // When the screen is opened alone, with no hub behind it, Escape opens a new hub.
        client.gui.setScreen(new VisualEffectsScreen());
        Main.handle("press 256");
        assertInstanceOf(EmoteSelectHubScreen.class, client.gui.screen(), "Escape from the screen on its own opens the hub");
        client.gui.setScreen(null);
    }
}
