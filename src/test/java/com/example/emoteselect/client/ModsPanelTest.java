/*
 * Drives UiSettingsScreen, the Mods panel, with synthetic clicks, typed characters and GLFW key
 * codes, and checks the text of the frame Main.frame() draws after each step. Each test saves all
 * preferences to a throwaway profile first, loads it back afterwards, and resyncs
 * ChatHeadsIntegration with the restored setting. The tests cover search and category filtering,
 * card toggles, the details page with its advanced rows, feature screens opened from details,
 * voice chat states fed through Main.handle, the Auto GG editor, the hub's PvP page and the
 * statistics screen. Advanced rows are found by a formula that mirrors how the details scroll.
 */
package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EquipmentSlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Mods panel opened standalone (640x360: search at y 60, first card at 26,117 with its "..." at 195,130,
 * details from y 62 with the rows 25 px apart) and as the hub embeds it, and the statistics screen.
 */
class ModsPanelTest {
    private static final String KEPT = "mods panel test";
    /**
     * Shared booted client; its open screen is cleared after each test.
     */
    private final Minecraft client = Main.boot();

    @BeforeEach
    void keepSettings() {
        EmoteSelectPreferences.saveProfile(KEPT);
    }

    @AfterEach
    void restoreSettings() {
        client.gui.setScreen(null);
        EmoteSelectPreferences.loadProfile(KEPT);
        EmoteSelectPreferences.deleteProfile(KEPT);
        // After the profile reload, chat heads are synced again to match the restored setting.
        ChatHeadsIntegration.sync();
    }

    private static void click(Screen screen, int x, int y) {
        screen.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)), false);
    }

    private static void type(Screen screen, String text) {
        // Each code point becomes one typed character event, as if the string were typed key by
        // key.
        text.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
    }

    private static void press(Screen screen, int key, int times) {
        // Key codes used by the tests are GLFW's: 256 is Escape and 259 is Backspace.
        for (int i = 0; i < times; i++) screen.keyPressed(new KeyEvent(key, key, 0));
    }

    private static List<String> texts() {
        return Main.frame().texts();
    }

    private UiSettingsScreen panel(String search) {
        UiSettingsScreen panel = new UiSettingsScreen();
        client.gui.setScreen(panel);
        // Clicks the search box so the typed text goes into it.
        click(panel, 100, 70);
        type(panel, search);
        return panel;
    }

    /** The details of the first card found by the search, scrolled to the bottom. */
    private UiSettingsScreen details(String search) {
        UiSettingsScreen panel = panel(search);
        // The first card's "..." opens its details; a large scroll (-100) pins them at the bottom.
        click(panel, 195, 130);
        panel.mouseScrolled(300, 200, 0, -100);
        return panel;
    }

    @Test
    void searchMatchesNameIdOrDescriptionCategoriesFilterAndFavouritesComeFirst() {
        UiSettingsScreen panel = panel("pearls");
        assertTrue(texts().contains("Ender Pearls"));
        assertFalse(texts().contains("FPS"));
        // Six Backspaces clear "pearls" so the next query stands alone; "low_hp" matches by id.
        press(panel, 259, 6);
        type(panel, "low_hp");
        assertTrue(texts().contains("Low HP Sound"));
        press(panel, 259, 6);
        type(panel, "stopwatch");
        assertTrue(texts().contains("Timer"));
        // Appending "zz" gives "stopwatchzz", which matches nothing.
        type(panel, "zz");
        assertTrue(texts().contains("Nothing found"));
        press(panel, 256, 1);
        assertSame(panel, client.gui.screen(), "Escape leaves the search");
        // Refocuses the search; 32 Backspaces then clear whatever text is left.
        click(panel, 100, 70);

        press(panel, 259, 32);
        // Category filter that leaves only social cards such as Auto GG.
        click(panel, 495, 95);
        List<String> social = texts();
        assertTrue(social.contains("Auto GG") && !social.contains("FPS"));
        assertTrue(social.indexOf("Areas") < social.indexOf("Voice Chat"));
        // Favouriting Voice Chat moves it ahead of Areas and stores it as a preference.
        click(panel, 445, 255);
        List<String> sorted = texts();
        assertTrue(sorted.indexOf("Voice Chat") < sorted.indexOf("Areas"));
        assertTrue(EmoteSelectPreferences.isFavoriteMod("voice_chat"));
    }

    @Test
    void aCardClickTogglesItsWidgetIncludingTheSpecialOnes() {
        // Each supplier reads the state one card toggles; comparing before and after shows the
        // first click flips it and the second restores it.
        Map<String, Supplier<Object>> states = Map.of(
                "fps", () -> EmoteSelectPreferences.isUiWidgetEnabled("fps"),
                "stopwatch", () -> EmoteSelectPreferences.timerEndMillis() > System.currentTimeMillis(),
                "auto_gg", () -> EmoteSelectPreferences.autoGgSettings().enabled(),
                "vanilla_customizer", () -> VanillaCustomizerRuntime.camera().enabled(),
                "tnt_optimizer", EmoteSelectPreferences::tntOptimizerMode,
                "chat_heads", ChatHeadsIntegration::enabled);
        states.forEach((search, state) -> {
            UiSettingsScreen panel = panel(search);
            Object before = state.get();
            // The card body at (120, 155), not its "..." at (195, 130), does the toggling.
            click(panel, 120, 155);
            assertNotEquals(before, state.get(), search);
            click(panel, 120, 155);
            assertEquals(before, state.get(), search);
        });
        click(panel("stopwatch"), 195, 130);
        // In the timer's details, Enabled asks for a duration instead of starting the timer.
        click(client.gui.screen(), 100, 98);
        assertInstanceOf(TimerDurationScreen.class, client.gui.screen(), "Enabled asks how long");
    }

    @Test
    void detailsSaveAppearanceLayoutAndEveryAdvancedSetting() {
        UiSettingsScreen panel = details("fps");
        // Opens the colour editor; seven Backspaces clear its hex field before FF8800 is typed and
        // confirmed.
        click(panel, 100, 154);
        click(client.gui.screen(), 220, 195);
        press(client.gui.screen(), 259, 7);
        type(client.gui.screen(), "FF8800");
        click(client.gui.screen(), 230, 235);
        assertSame(panel, client.gui.screen());
        // The speed control is clicked while rainbow is off and must stay at 1.
        click(panel, 568, 204);
        assertEquals(1f, EmoteSelectPreferences.hudRainbowSpeed("fps"), 1e-6, "inert while rainbow is off");
        // Rainbow goes on, then the same speed click reaches 5.0x; the next rows switch
        // transparency and cycle the position once.
        click(panel, 100, 179);
        click(panel, 568, 204);
        click(panel, 100, 229);
        click(panel, 100, 285);
        assertTrue(texts().contains("5.0x"));
        // Rereads the stored preferences, so the checks below test what was persisted, not just
        // the in-memory value.
        EmoteSelectPreferences.load();
        assertEquals(0xFFFF8800, EmoteSelectPreferences.hudColor("fps"));
        assertTrue(EmoteSelectPreferences.hudRainbow("fps") && EmoteSelectPreferences.hudTransparent("fps"));
        assertEquals(5f, EmoteSelectPreferences.hudRainbowSpeed("fps"), 0.05f);
        assertEquals(UiPosition.values()[1], EmoteSelectPreferences.uiWidgetPosition("fps"));
        click(panel, 100, 310);
        assertInstanceOf(HudWidgetPositionScreen.class, client.gui.screen());

        EmoteSelectPreferences.setPvpLowHealthThreshold(6f);
        EmoteSelectPreferences.setPvpWarningCooldown(10f);
        // Set beforehand so the details must show them in their own units.
        UiSettingsScreen lowHp = details("low_hp_sound");
        List<String> values = texts();
        assertTrue(values.contains("6.0") && values.contains("10.0s"), "health points and seconds, not 600% and 1000%");
        press(lowHp, 256, 1);
        assertSame(lowHp, client.gui.screen());
        assertFalse(texts().contains("10.0s"), "Escape closes the details");

        // Gives the locator bar a saved layout so its row 2 has something to change.
        EmoteSelectPreferences.setHudLayout("locator_bar", 5, 5, 1f);
        // Order matters: each step reads its setting, clicks and expects a change, so a setting
        // listed twice, such as block outline width or camera bobbing, must differ from what the
        // earlier step left. A null setting marks a row that opens a screen.
        List<Step> steps = List.of(
            step("locator_bar", 0, EmoteSelectPreferences::locatorBarMode), step("locator_bar", 1, null),
            step("locator_bar", 2, () -> EmoteSelectPreferences.hasHudLayout("locator_bar")),
            step("block_outline", 0, EmoteSelectPreferences::blockOutlineRainbow),
            step("block_outline", 1, EmoteSelectPreferences::blockOutlineWidth), step("block_outline", 2, null),
            step("block_outline", 3, EmoteSelectPreferences::blockOutlineWidth),
            step("custom_glint", 0, EmoteSelectPreferences::glintSpeed), step("custom_glint", 1, null),
            step("tnt_optimizer", 0, EmoteSelectPreferences::tntOptimizerMode),
            step("tnt_optimizer", 1, EmoteSelectPreferences::tntOptimizerDebug),
            step("vanilla_customizer", 1, () -> EmoteSelectPreferences.vanillaCustomizer().camera.strength),
            step("vanilla_customizer", 2, () -> EmoteSelectPreferences.vanillaCustomizer().camera.horizontal),
            step("vanilla_customizer", 3, () -> EmoteSelectPreferences.vanillaCustomizer().camera.vertical),
            step("vanilla_customizer", 5, () -> EmoteSelectPreferences.vanillaCustomizer().camera.damageTiltStrength),
            step("vanilla_customizer", 0, () -> EmoteSelectPreferences.vanillaCustomizer().camera.bobbing),
            step("vanilla_customizer", 4, () -> EmoteSelectPreferences.vanillaCustomizer().camera.damageTilt),
            step("vanilla_customizer", 6, () -> EmoteSelectPreferences.vanillaCustomizer().camera.bobbing),
            step("xp_bar", 0, EmoteSelectPreferences::xpBarRainbow), step("xp_bar", 1, null),
            step("xp_bar", 2, EmoteSelectPreferences::xpBarRainbow),
            step("armor_visibility", 0, () -> EmoteSelectPreferences.armorVisibility(EquipmentSlot.HEAD)),
            step("armor_visibility", 3, () -> EmoteSelectPreferences.armorVisibility(EquipmentSlot.FEET)),
            step("armor", 0, EmoteSelectPreferences::armorHudSlots), step("armor", 1, EmoteSelectPreferences::armorHudVertical),
            step("color_saturation", 0, EmoteSelectPreferences::colorSaturationHue),
            step("color_saturation", 3, EmoteSelectPreferences::colorSaturationContrast),
            step("color_saturation", 4, EmoteSelectPreferences::colorSaturationHue),
            step("hit_color", 0, EmoteSelectPreferences::hitColorArmor), step("hit_color", 1, null),
            step("hit_sound", 0, EmoteSelectPreferences::pvpHitVolume),
            step("low_hp_sound", 0, EmoteSelectPreferences::pvpLowHealthThreshold),
            step("low_hp_sound", 1, EmoteSelectPreferences::pvpWarningCooldown),
            step("low_hp_sound", 2, EmoteSelectPreferences::pvpWarningVolume),
            new Step("low_health_warning", 0, EmoteSelectPreferences::pvpLowHealthThreshold, 400));
        for (Step step : steps) {
            UiSettingsScreen advanced = details(step.id());
            // Rows start below the general section (80 px), or below appearance and layout too
            // (292 px), less the scroll that brings the section's end (+ 7 px) into the 278 px view.
            int above = step.id().equals("armor") || step.id().equals("low_health_warning") ? 292 : 80;
            // Row count is one more than the highest row index listed for the id, e.g. 3 for
            // locator_bar.
            int rows = 1 + steps.stream().filter(s -> s.id().equals(step.id())).mapToInt(Step::row).max().orElseThrow();
            // For locator_bar, 80 + 3 x 25 + 7 = 162 fits in 278, so top is 62 + 80 = 142 and row
            // 0 is clicked at 154; for armor, 292 + 50 + 7 - 278 = 71 px of scroll gives top 62 +
            // 292 - 71 = 283, row 1 at 320.
            int top = 62 + above - Math.max(0, above + rows * 25 + 7 - 278);
            Object before = step.setting() == null ? null : step.setting().get();
            click(advanced, step.x(), top + step.row() * 25 + 12);
            if (step.setting() == null) {
                // A row that opens a screen only has to leave the details, so the value checks are
                // skipped.
                assertNotSame(advanced, client.gui.screen(), step + " opens a screen");
                continue;
            }
            Object after = step.setting().get();
            assertNotEquals(before, after, step.toString());
            // Reloading proves the change was saved, not only applied.
            EmoteSelectPreferences.load();
            assertEquals(after, step.setting().get(), step + " saved");
        }
    }

    /**
     * One advanced row: details to open, row index, the setting it changes (null when it opens a
     * screen) and the x to click.
     */
    private record Step(String id, int row, Supplier<?> setting, int x) {
    }

    private static Step step(String id, int row, Supplier<?> setting) {
        // Most controls sit at x 568; low_health_warning's step is built directly with x 400.
        return new Step(id, row, setting, 568);
    }

    @Test
    void theDetailsOpenEachFeatureScreen() {
        Map<String, Class<?>> screens = Map.of("tree_areas", TreeAreasScreen.class, "custom_death", CustomDeathMessageScreen.class,
                "tree_profiles", TreeProfilesScreen.class, "better_emotes", BetterEmotesScreen.class, "item_model", ItemModelSettingsScreen.class,
                "tree_music", TreeMusicScreen.class, "sound_manager", TreeSoundManagerScreen.class, "statistics", ClientStatisticsScreen.class);
        screens.forEach((search, screen) -> {
            // The first details row at y 154 opens the feature's own screen.
            click(details(search), 100, 154);
            assertInstanceOf(screen, client.gui.screen(), search);
            press(client.gui.screen(), 256, 1);
            // Escape returns each screen to the panel; for tree_areas only the opening is checked.
            if (!search.equals("tree_areas")) assertInstanceOf(UiSettingsScreen.class, client.gui.screen(), search + " returns");
        });
    }

    @Test
    void theVoiceChatDetailsFollowTheVoiceChatModsState() {
        // Put back in finally, so the loaded-mod set is restored even when an assertion fails.
        Set<String> mods = FabricLoader.loadedMods;
        try {
            click(panel("voice"), 195, 130);
            assertTrue(texts().contains("Voice chat mod not installed"));
            // Main.handle commands step the voice chat state, and each next frame must reflect it.
            List.of("install", "connect", "mute").forEach(action -> Main.handle("voice " + action));
            assertTrue(texts().containsAll(List.of("Connected", "Microphone: muted", "Push to talk: idle")));
            List.of("unmute", "talk").forEach(action -> Main.handle("voice " + action));
            assertTrue(texts().containsAll(List.of("Microphone: ready", "Push to talk: talking")));
            Main.handle("voice disconnect");
            assertTrue(texts().contains("Not connected"));
        } finally {
            FabricLoader.loadedMods = mods;
        }
    }

    @Test
    void theAutoGgPanelSavesTogglesTimesAndValidMessagesAndTakesClicksWhereItDraws() {
        // Starts from a default config so the clicks work from known values.
        EmoteSelectPreferences.setAutoGg(new AutoGgConfig());
        UiSettingsScreen panel = details("auto_gg");
        // Each texts() call draws a frame; the panel takes clicks where it last drew, so a frame
        // is drawn before clicking parts that earlier clicks changed.
        texts();
        click(panel, 545, 110);
        click(panel, 545, 134);
        click(panel, 316, 160);
        click(panel, 571, 190);
        assertTrue(texts().contains("Delay: 2500 ms"));
        click(panel, 64, 265);
        texts();
        click(panel, 100, 270);
        // Two Backspaces, then the new message text.
        press(panel, 259, 2);
        type(panel, "gg wp");
        click(panel, 64, 293);
        texts();
        click(panel, 100, 298);
        press(panel, 259, 2);
        type(panel, "/spam");
        // A message starting with "/" is refused, and its row at y 288 is drawn in 0xFFFF766F.
        assertTrue(Main.frame().drawn.stream().anyMatch(d -> d.y() == 288 && d.color() == 0xFFFF766F), "the refused message is marked");
        click(panel, 64, 321);
        texts();

        // Scrolling down 5 notches moves Enabled up to y 80, where it is clicked next.
        panel.mouseScrolled(300, 200, 0, -5);
        texts();
        click(panel, 545, 80);
        click(panel, 200, 320);
        assertTrue(texts().contains("Preview: GG"));
        click(panel, 560, 296);
        // Reloads from storage so the assertions check what was saved.
        EmoteSelectPreferences.load();
        AutoGgConfig saved = EmoteSelectPreferences.autoGg();
        assertFalse(saved.enabled, "the click on Enabled, with the details scrolled, lands on Enabled");
        assertTrue(saved.random);
        assertEquals(List.of(2500, 60000), List.of(saved.delayMs, saved.cooldownMs));
        assertEquals(List.of("GG", "gg wp", "G"), saved.messages);
    }

    @Test
    void thePvpHubHasTabsAndShowsTheCpsFigures() {
        // Hub mode places the search box at y 40 instead of 70.
        UiSettingsScreen hub = new UiSettingsScreen(true, null);
        client.gui.setScreen(hub);
        click(hub, 100, 40);
        type(hub, "pvp");
        click(hub, 100, 100);
        assertTrue(texts().containsAll(List.of("PvP", "Back to mods", "Stats", "CPS", "Arrows")));
        click(hub, 560, 70);
        // The Stats tab lists Deaths, Hit Counter and Kills in that order, with no CPS.
        assertEquals(List.of("Deaths", "Hit Counter", "Kills"), texts().stream().filter(t -> t.matches("Deaths|Hit Counter|Kills|CPS")).toList());
        click(hub, 160, 70);
        click(hub, 100, 205);
        List<String> shown = texts();
        // Expected strings use Locale.ROOT and one decimal, so they match whatever CpsCounter
        // holds.
        assertTrue(shown.contains(String.format(Locale.ROOT, "Average CPS: %.1f | %.1f", CpsCounter.averageLeft(), CpsCounter.averageRight())));
        assertTrue(shown.contains("Peak CPS: " + CpsCounter.peakLeft() + " | " + CpsCounter.peakRight()));
        click(hub, 500, 13);
        assertTrue(texts().contains("Mods"));
    }

    @Test
    void statisticsComeFromTheServerWithSearchAndScrollAndCloseToThePanel() {
        ServerPlayer self = Main.server().getPlayerList().getPlayerByName(client.player.getGameProfile().name());
        // Stats are set on the server's copy of the player; the screen must read them from there.
        self.getStats().setValue(self, Stats.CUSTOM.get(Stats.DAMAGE_DEALT), 125);
        self.getStats().setValue(self, Stats.CUSTOM.get(Stats.SPRINT_ONE_CM), 12345);
        // Play time and walking start at zero so the ticks and the teleport give exact figures.
        self.getStats().setValue(self, Stats.CUSTOM.get(Stats.PLAY_TIME), 0);
        self.getStats().setValue(self, Stats.CUSTOM.get(Stats.WALK_ONE_CM), 0);
        // 200 ticks at 20 a second make the 10 s play time checked later.
        Main.tick(200);
        String back = "tp " + self.getX() + " " + self.getY() + " " + self.getZ();
        // A 20-block move along x; the screen opens after it, and the player is moved back only
        // after that.
        Main.handle("tp " + (self.getX() + 20) + " " + self.getY() + " " + self.getZ());
        Screen screen = new ClientStatisticsScreen();
        client.gui.setScreen(screen);
        Main.handle(back);
        // 12345 cm of sprinting shows as 123m; 20m walked matches the single move made before the
        // screen opened.
        assertTrue(texts().containsAll(List.of("Sprinted: 123m", "Walked: 20m", "1/22")));
        screen.mouseScrolled(320, 180, 0, -1);
        assertTrue(texts().contains("2/22"));
        click(screen, 200, 120);
        type(screen, "damage");
        // Damage is kept in tenths, so 125 is shown as 12.5 rounded to 13.
        assertEquals(List.of("Damage dealt: 13", "Damage taken: 0", "Damage blocked by shield: 0", "1/3"), texts().subList(2, 6));
        // Six Backspaces clear "damage".
        press(screen, 259, 6);
        type(screen, "play");
        assertTrue(texts().contains("Play time: 10 s"));
        // The first Escape leaves the search and the second returns to the panel.
        press(screen, 256, 2);
        assertInstanceOf(UiSettingsScreen.class, client.gui.screen());
    }
}
