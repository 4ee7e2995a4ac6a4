package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.StandInWebServer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import org.junit.jupiter.api.Test;

/** What the hub's Download, Screenshots, Crosshairs and FPS pages open and call. */
class HubPartsTest {
    private final Minecraft client = Main.boot();
    private final Screen parent = new Screen(Component.literal("parent")) {};

    private static void click(int x, int y) {
        Minecraft.getInstance().gui.screen().mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(1, 0)), false);
    }

    private static List<String> titles(List<TreeContentService.Entry> entries) {
        return entries.stream().map(TreeContentService.Entry::title).toList();
    }

    private static List<TreeContentService.Entry> search(TreeContentService.Type type, String query, int offset, int limit) throws Exception {
        return TreeContentService.search(type, query, offset, limit).get(10, TimeUnit.SECONDS);
    }

    @Test
    void downloadsSearchByTypePageByPageAndInstallIntoTheFolder() throws Exception {
        List<TreeContentService.Entry> packs = search(TreeContentService.Type.RESOURCE_PACK, "", 0, 20);
        assertEquals(List.of("Crisp Textures", "Soft Shadows Pack", "Classic Sounds"), titles(packs), "most downloaded first");
        assertEquals(new TreeContentService.Entry("crisp-textures", "Crisp Textures", "pixelsmith", 52000), packs.get(0));
        assertEquals(List.of("Lite Shaders"), titles(search(TreeContentService.Type.SHADER, "lite", 0, 20)));
        assertEquals(List.of("Tree Capitator"), titles(search(TreeContentService.Type.DATA_PACK, "", 1, 1)));

        Path folder = FabricLoader.getInstance().getGameDir().resolve("resourcepacks");
        Files.deleteIfExists(folder.resolve("crisp-textures.zip"));
        TreeContentService.DownloadResult result = TreeContentService.download(packs.get(0), folder).get(10, TimeUnit.SECONDS);
        assertTrue(result.success());
        assertEquals("crisp-textures.zip", result.fileName());
        assertArrayEquals(Files.readAllBytes(StandInWebServer.dataDir("content").resolve("files/crisp-textures.zip")),
                Files.readAllBytes(folder.resolve("crisp-textures.zip")));
        Files.delete(folder.resolve("crisp-textures.zip"));
    }

    @Test
    void downloadsCompleteNormallyOnFailure() throws Exception {
        TreeContentService.Entry missing = new TreeContentService.Entry("no-such-project", "Gone", "nobody", 0);
        Path folder = Files.createTempDirectory("content");
        assertEquals(new TreeContentService.DownloadResult(false, null), TreeContentService.download(missing, folder).get(10, TimeUnit.SECONDS));
        String base = System.getProperty("emoteselect.contentServiceUrl");
        System.setProperty("emoteselect.contentServiceUrl", "http://127.0.0.1:1");
        try {
            assertEquals(List.of(), search(TreeContentService.Type.SHADER, "", 0, 20));
        } finally {
            System.setProperty("emoteselect.contentServiceUrl", base);
        }
        try (var files = Files.list(folder)) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void screenshotViewerStepsThroughAndGoesBack() throws Exception {
        Path folder = Files.createTempDirectory("screenshots");
        List<Path> shots = List.of(folder.resolve("a.png"), folder.resolve("b.png"), folder.resolve("c.png"));
        for (Path shot : shots) {
            ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "png", shot.toFile());
        }
        client.gui.setScreen(parent);
        client.gui.setScreen(new ScreenshotViewerScreen(parent, shots, 1));
        assertTrue(Main.frame().texts().contains("b.png  2 / 3"));
        Drawn image = null;
        for (int i = 0; i < 100 && image == null; i++) {
            Thread.sleep(20);
            image = Main.frame().drawn.stream().filter(d -> d.kind().equals("texture")).findFirst().orElse(null);
        }
        assertEquals(new Drawn("texture", ScreenshotThumbnailCache.texture(shots.get(1), 515, 289) + " 515x289", 62, 22, -1), image);
        client.gui.screen().keyPressed(new KeyEvent(79, 79, 0));
        assertTrue(Main.frame().texts().contains("c.png  3 / 3"));
        client.gui.screen().keyPressed(new KeyEvent(79, 79, 0));
        assertTrue(Main.frame().texts().contains("a.png  1 / 3"), "wraps round");
        click(200, 340);
        assertTrue(Main.frame().texts().contains("c.png  3 / 3"), "Previous");
        click(320, 340);
        assertSame(parent, client.gui.screen(), "Back");
        client.gui.setScreen(null);
    }

    @Test
    void thumbnailOfAFileThatIsNoImageStaysEmptyAndOpenFolderCreatesAndOpensIt() throws Exception {
        Path bad = Files.createTempDirectory("screenshots").resolve("broken.png");
        Files.writeString(bad, "not an image");
        for (int i = 0; i < 20; i++) {
            assertNull(ScreenshotThumbnailCache.texture(bad, 40, 30));
            Thread.sleep(10);
        }
        Path folder = bad.getParent().resolve("new folder");
        TreeExternalLinks.openPath(folder);
        assertTrue(Files.isDirectory(folder));
        assertEquals(folder, Util.OS.opened.getLast());
    }

    private static List<Drawn> hudCrosshair(boolean target) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(640, 360);
        TreeCrosshairRenderer.render(g, RenderPipelines.CROSSHAIR, Identifier.withDefaultNamespace("hud/crosshair"), 313, 173, 15, 15, target);
        return g.drawn;
    }

    @Test
    void theHudCrosshairFollowsTheCrosshairSettings() {
        client.gui.setScreen(new CrosshairSettingsScreen(parent));
        assertEquals(List.of(new Drawn("sprite", "minecraft:hud/crosshair 15x15", 313, 173, -1)), hudCrosshair(false), "the game's own while custom is off");
        assertEquals(0xFFFF3030, hudCrosshair(true).get(0).color());
        click(320, 86);
        assertEquals(List.of(new Drawn("fill", "2x1", 316, 180, -1), new Drawn("fill", "2x1", 323, 180, -1),
                new Drawn("fill", "1x2", 320, 176, -1), new Drawn("fill", "1x2", 320, 183, -1)), hudCrosshair(false), "9 wide and high, gap 2");
        click(340, 110);
        click(340, 110);
        assertEquals(new Drawn("fill", "3x1", 315, 180, -1), hudCrosshair(false).get(0), "width 11");
        click(340, 254);
        for (int i = 0; i < 10; i++) click(340, 206);
        assertEquals(List.of(new Drawn("fill", "2x2", 318, 178, 0xFFFF3030)), hudCrosshair(true), "the dot preset at scale 2");
        assertTrue(Main.frame().texts().containsAll(List.of("Custom crosshair: On", "Width: 2", "Thickness: 2", "Scale: 200%", "Red on entities: Off")));
        click(320, 230);
        assertTrue(EmoteSelectPreferences.treeCrosshairEntityTargetColor());
        click(320, 296);
        assertSame(parent, client.gui.screen());

        EmoteSelectPreferences.toggleTreeCrosshairCustom();
        EmoteSelectPreferences.toggleUiWidget(UiWidget.RED_ENTITY_CROSSHAIR.id());
        EmoteSelectPreferences.setTreeCrosshair(9, 9, 1, 2);
        EmoteSelectPreferences.adjustTreeCrosshairScale(-1.0F);
        client.gui.setScreen(null);
    }

    @Test
    void tntOptimizerSettingsCycleTheModeSwitchDebugAndReturn() {
        client.gui.setScreen(parent);
        client.gui.setScreen(new TntOptimizerSettingsScreen());
        assertTrue(Main.frame().texts().containsAll(List.of("Mode: Off", "Debug: Off")));
        click(400, 168);
        assertEquals(EmoteSelectPreferences.TntOptimizerMode.BALANCED, EmoteSelectPreferences.tntOptimizerMode());
        click(400, 168);
        click(400, 192);
        assertTrue(Main.frame().texts().containsAll(List.of("Mode: Aggressive", "Debug: On")));
        click(400, 168);
        assertEquals(EmoteSelectPreferences.TntOptimizerMode.OFF, EmoteSelectPreferences.tntOptimizerMode(), "wraps round to Off");
        click(320, 224);
        assertSame(parent, client.gui.screen(), "back to the screen it was opened from");
        EmoteSelectPreferences.toggleTntOptimizerDebug();
        assertFalse(EmoteSelectPreferences.tntOptimizerDebug());
        client.gui.setScreen(null);
    }
}
