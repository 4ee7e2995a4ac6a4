/*
 * Drives the mod's feature screens through a booted client: each screen is installed as the
 * current one, fed synthetic clicks, typed code points and key presses, and then checked through
 * what one render pass extracted or what the preferences now hold. Every helper works on the
 * single client from Main.boot(). texts renders into a fresh 640 x 360 extractor, so each call
 * reflects only the screen's current state. Tests that change preferences (widget toggles, the
 * death-message template, HUD layout, chat tabs) undo them in finally blocks, because the
 * preferences are saved to a file and reloaded, so changes would otherwise leak into other tests.
 */
package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The feature screens and their helpers, opened as the Mods panel and the chat key open them. */
class FeatureScreensTest {
    /**
     * JUnit makes a new instance for each test method, so Main.boot() runs once per test and every
     * helper below uses the client it returns.
     */
    private final Minecraft client = Main.boot();

    /**
     * Installs the screen as the client's current screen and returns it, so a test can keep the
     * reference while client.gui.screen() also points at it.
     */
    private Screen open(Screen screen) {
        client.gui.setScreen(screen);
        return screen;
    }

    /**
     * Sends a left-button press at (x, y); the false argument is the double-click flag of
     * mouseClicked.
     */
    private static void click(Screen screen, int x, int y) {
        screen.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)), false);
    }

    /**
     * Sends one CharacterEvent per Unicode code point, so a character outside the basic plane
     * arrives whole rather than as two surrogate chars.
     */
    private static void type(Screen screen, String text) {
        text.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
    }

    /**
     * Repeats the same key-down event. Tests send key 259 (Backspace in GLFW) many times to empty
     * a field whatever it held; for example, 64 presses clear any text of up to 64 characters.
     */
    private static void press(Screen screen, int key, int times) {
        for (int i = 0; i < times; i++) screen.keyPressed(new KeyEvent(key, key, 0));
    }

    /**
     * Renders one frame with the mouse at (0, 0) and partial tick 0 and returns every string
     * drawn, so assertions see only what the screen shows now.
     */
    private static List<String> texts(Screen screen) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(640, 360);
        screen.extractRenderState(g, 0, 0, 0);
        return g.texts();
    }

    @Test
    void deathMessagesFollowTheTemplateOnceAndOthersPassUntouched() {
        // Saved so that the finally block can put back whatever template the preferences held
        // before this test.
        String template = EmoteSelectPreferences.deathMessageTemplate();
        Screen screen = open(new CustomDeathMessageScreen(null));
        // Sixty-four Backspaces empty the field; Enter (257) on the empty template is refused with
        // a message and the screen stays open.
        press(screen, 259, 64);
        press(screen, 257, 1);
        assertTrue(texts(screen).contains("The template is empty"));
        // The live preview fills the placeholders with sample names, so the typed template is
        // shown as a finished sentence.
        type(screen, "{killer} beat {victim} with {weapon}");
        assertTrue(texts(screen).contains("Alex beat Steve with [Diamond Sword]"));
        // Once the template is not empty, Enter accepts it and closes the screen; the screen was
        // opened with a null parent, so no screen is left.
        press(screen, 257, 1);
        assertEquals(null, client.gui.screen());

        // A player-kill message whose three arguments are the victim Steve, the killer Alex and
        // the weapon [Sword], in that order.
        Component death = Component.translatable("death.attack.player.item",
                Component.literal("Steve"), Component.literal("Alex"), Component.literal("[Sword]"));
        // While the widget is off, rewrite returns the very same component instance rather than an
        // equal copy.
        assertSame(death, CustomDeathMessageFormatter.rewrite(death), "the feature is off");
        // toggleUiWidget flips the state, so this call turns the feature on and the matching call
        // in finally turns it back off.
        EmoteSelectPreferences.toggleUiWidget(UiWidget.CUSTOM_DEATH_MESSAGE.id());
        try {
            Component rewritten = CustomDeathMessageFormatter.rewrite(death);
            assertEquals("Alex beat Steve with [Sword]", rewritten.getString());
            // A message that has already been rewritten comes back as the same object, so a
            // message that passes through twice is formatted only once. Plain chat and a death
            // message with no killer also pass through untouched.
            assertSame(rewritten, CustomDeathMessageFormatter.rewrite(rewritten));
            Component other = Component.literal("<Alex> hi");
            assertSame(other, CustomDeathMessageFormatter.rewrite(other));
            Component fall = Component.translatable("death.attack.generic", Component.literal("Steve"));
            assertSame(fall, CustomDeathMessageFormatter.rewrite(fall));
        } finally {
            EmoteSelectPreferences.toggleUiWidget(UiWidget.CUSTOM_DEATH_MESSAGE.id());
            EmoteSelectPreferences.setDeathMessageTemplate(template);
        }
    }

    @Test
    void itemModelSettingsAreSavedForTheirItemAndReadBackFromTheFile() {
        Identifier sword = Identifier.withDefaultNamespace("diamond_sword");
        // Resets the sword's settings so that the clicks below start from the default scale and
        // rotation.
        ItemModelPreferences.set(sword, ItemModelPreferences.Settings.DEFAULT);
        Screen screen = open(new ItemModelSettingsScreen(null));
        // The screen starts with the sword selected. Rows are 22 pixels apart, so the third click
        // lands five rows below the first two; the read-back below shows the three clicks leave
        // the scale at 1.2 and the Y rotation at 15.
        click(screen, 438, 118);
        click(screen, 438, 118);
        click(screen, 438, 118 + 5 * 22);
        // Reloading from the file shows the edits were written out, not only kept in memory.
        EmoteSelectPreferences.load();
        ItemModelPreferences.Settings saved = ItemModelPreferences.get(sword);
        assertEquals(1.2F, saved.scale(), 1e-6);
        assertEquals(15.0F, saved.rotationY(), 1e-6);
        // The saved scale applies to the right hand and, when the third argument is true, to the
        // GUI; a GUI call with false gets 1.0. An item with no saved entry reads back as the
        // defaults.
        assertEquals(1.2F, ItemModelPreferences.scale(sword, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, false), 1e-6);
        assertEquals(1.2F, ItemModelPreferences.scale(sword, ItemDisplayContext.GUI, true), 1e-6);
        assertEquals(1.0F, ItemModelPreferences.scale(sword, ItemDisplayContext.GUI, false));
        assertEquals(ItemModelPreferences.Settings.DEFAULT, ItemModelPreferences.get(Identifier.withDefaultNamespace("iron_sword")));

        // The item field is emptied and given an id that names no item; Enter shows an error. The
        // reset click afterwards still acts on the sword, so a failed lookup leaves the selection
        // unchanged.
        click(screen, 210, 95);
        press(screen, 259, 64);
        type(screen, "minecraft:no_such_item");
        press(screen, 257, 1);
        assertTrue(texts(screen).contains("Unknown item"));
        click(screen, 182, 270);
        assertEquals(ItemModelPreferences.Settings.DEFAULT, ItemModelPreferences.get(sword), "reset, and still the sword");
    }

    @Test
    void theTimerCountsDownEndsAndStops() throws InterruptedException {
        Screen screen = open(new TimerDurationScreen());
        // Eight Backspaces clear the duration field. "1:75" is rejected: no end time in the future
        // is set and the format hint appears.
        press(screen, 259, 8);
        type(screen, "1:75");
        press(screen, 257, 1);
        assertFalse(EmoteSelectPreferences.timerEndMillis() > System.currentTimeMillis());
        assertTrue(texts(screen).contains("Enter e.g. 5 or 1:30"));
        press(screen, 259, 8);
        // "0:01" starts a one-second timer; the HUD renderer draws the time left as
        // minutes:seconds.
        type(screen, "0:01");
        press(screen, 257, 1);
        GuiGraphicsExtractor hud = new GuiGraphicsExtractor(640, 360);
        ModTimerRenderer.render(hud, client);
        assertEquals(List.of("Timer: 0:01"), hud.texts());
        // Sleeping 1100 ms, a little over the one second, lets the end time pass, so the HUD
        // switches to the finished message.
        Thread.sleep(1100);
        hud = new GuiGraphicsExtractor(640, 360);
        ModTimerRenderer.render(hud, client);
        assertEquals(List.of("Time's up!"), hud.texts());
        // After the timer is stopped and the five-minute duration (5 * 60 000 ms) is put back for
        // other tests, the HUD draws nothing.
        EmoteSelectPreferences.stopTimer();
        EmoteSelectPreferences.setTimerDurationMillis(5 * 60_000L);
        hud = new GuiGraphicsExtractor(640, 360);
        ModTimerRenderer.render(hud, client);
        assertEquals(List.of(), hud.texts());
    }

    @Test
    void aPickedColourGoesToTheSettingAndABadHexIsRefused() {
        Screen parent = open(new CreateWorldScreen());
        // The callback writes the chosen ARGB colour to the "fps" HUD setting; the picker starts
        // at opaque white.
        Screen picker = open(new ColorPickerScreen(parent, "FPS color", 0xFFFFFFFF, c -> EmoteSelectPreferences.setHudColor("fps", c)));
        // The first click picks a colour and the second confirms it. The setting becomes
        // 0xFF00FF00 and the parent screen is current again.
        click(picker, 212 + 60, 140);
        click(picker, 212, 227);
        assertEquals(0xFF00FF00, EmoteSelectPreferences.hudColor("fps"));
        assertSame(parent, client.gui.screen());

        picker = open(new ColorPickerScreen(parent, "FPS color", 0xFF00FF00, c -> EmoteSelectPreferences.setHudColor("fps", c)));
        // Focuses the hex field, clears it with six Backspaces and types 12345G, which contains a
        // letter that is not a hex digit. Enter keeps the old colour, leaves the picker open and
        // shows the six-digit hint.
        click(picker, 220, 195);
        press(picker, 259, 6);
        type(picker, "12345G");
        press(picker, 257, 1);
        assertEquals(0xFF00FF00, EmoteSelectPreferences.hudColor("fps"));
        assertSame(picker, client.gui.screen());
        assertTrue(texts(picker).contains("Use 6 hex digits, e.g. FF8800"));
        EmoteSelectPreferences.setHudColor("fps", 0xFFFFFFFF);
    }

    @Test
    void aHudWidgetIsDraggedAndScaledAndItsLayoutSaved() {
        Screen parent = open(new CreateWorldScreen());
        Screen screen = open(new HudWidgetPositionScreen(UiWidget.FPS));
        // The press at (10, 10) grabs the widget and the drag ends at (104, 54) with deltas 94 and
        // 44. The two upward scroll steps then change the scale, and the assertions read back x
        // 100, y 50 and scale 1.2.
        click(screen, 10, 10);
        screen.mouseDragged(new MouseButtonEvent(104, 54, new MouseButtonInfo(0, 0)), 94, 44);
        screen.mouseReleased(new MouseButtonEvent(104, 54, new MouseButtonInfo(0, 0)));
        screen.mouseScrolled(110, 60, 0, 1);
        screen.mouseScrolled(110, 60, 0, 1);
        // This click saves the layout and returns to the screen that was current before the editor
        // opened.
        click(screen, 230, 340);
        try {
            assertEquals(100, EmoteSelectPreferences.hudX("fps", -1));
            assertEquals(50, EmoteSelectPreferences.hudY("fps", -1));
            assertEquals(1.2F, EmoteSelectPreferences.hudScale("fps"), 1e-6);
            assertSame(parent, client.gui.screen());
        } finally {
            // Clearing the fps layout stops later tests from starting with this position and
            // scale.
            EmoteSelectPreferences.clearHudLayout("fps");
        }
    }

    @Test
    void legacyPvpFollowsTheCreateWorldDraftIntoThatWorld() {
        CreateWorldScreen screen = new CreateWorldScreen();
        // The draft is held per create-world screen, and the world name set here is the one the
        // server below is created with, so the flag can be followed into that world.
        screen.getUiState().setName("Duel Arena");
        TreeLegacyPvpWorldData.initializeDraft(screen);
        // Flipping the draft and then initializing again must keep the flipped value. The check
        // below expects true, so the fresh draft starts out false.
        TreeLegacyPvpWorldData.setDraft(screen, !TreeLegacyPvpWorldData.draft(screen));
        TreeLegacyPvpWorldData.initializeDraft(screen);
        assertTrue(TreeLegacyPvpWorldData.draft(screen), "building the tab again keeps the draft");
        // worldCreated copies the draft into the world this screen creates.
        TreeLegacyPvpWorldData.worldCreated(screen);
        try {
            ServerPlayer duelist = new MinecraftServer("Duel Arena").join("Duelist", Entity.nextId(), true);
            assertTrue(TreeLegacyPvp.enabled(duelist));
            assertTrue(TreeLegacyPvp.isSword(new ItemStack(Items.DIAMOND_SWORD)));
            assertFalse(TreeLegacyPvp.isSword(new ItemStack(Items.IRON_AXE)));
            // client.player is in the host's own world, made without the flag, which shows the
            // setting is kept per world.
            assertFalse(TreeLegacyPvp.enabled(client.player), "the host's own world was made without it");
        } finally {
            // A false draft is passed through worldCreated again, so the stored flag is reset.
            TreeLegacyPvpWorldData.setDraft(screen, false);
            TreeLegacyPvpWorldData.worldCreated(screen);
        }
    }

    @Test
    void chatTabsAreMadeReorderedDeletedAndFileTheirLines() {
        // Copying the list first lets deleteTab change it without disturbing the iteration. The
        // All tab still appears afterwards, as the names below show.
        List.copyOf(AdvancedChatManager.tabs()).forEach(AdvancedChatManager::deleteTab);
        // The advanced-chats key goes through Main.handle, and one tick processes it and opens the
        // tab list.
        Main.handle("key key.emoteselect.advanced_chats");
        Main.tick(1);
        Screen list = assertInstanceOf(AdvancedChatScreen.class, client.gui.screen());
        // Each click at (400, 80) opens a new tab editor. The first editor is renamed Trades and
        // given the rule SELL; the second is saved under its default name, Tab 2.
        click(list, 400, 80);
        Screen editor = client.gui.screen();
        press(editor, 259, 12);
        type(editor, "Trades");
        click(editor, 190, 260);
        type(editor, "SELL");
        press(editor, 257, 1);
        click(editor, 390, 288);
        click(list, 400, 80);
        click(client.gui.screen(), 390, 288);
        List<AdvancedChatTab> tabs = AdvancedChatManager.tabs();
        assertEquals(List.of("All", "Trades", "Tab 2"), tabs.stream().map(t -> t.name).toList());
        // tabs() is the live list, so the same variable shows the new order. The click at x 440 on
        // the second row swaps Trades with Tab 2; the click at x 470 on that row then deletes Tab
        // 2, which is now in that row.
        click(list, 440, 152);
        assertEquals(List.of("All", "Tab 2", "Trades"), tabs.stream().map(t -> t.name).toList());
        click(list, 470, 152);
        // Reloading from the file shows that the order, the deletion and the rule list were all
        // saved.
        EmoteSelectPreferences.load();
        tabs = AdvancedChatManager.tabs();
        assertEquals(List.of("All", "Trades"), tabs.stream().map(t -> t.name).toList(), "read back from the file");
        AdvancedChatTab tab = tabs.get(1);
        assertEquals(List.of("SELL"), tab.rules);

        ServerPlayer alex = client.getSingleplayerServer().join("TabAlex");
        // The sender name carries a hover event naming TabAlex's player entity; the chat-head
        // drawing below uses its UUID for the skin texture.
        Component sale = Component.literal("TabAlex").withStyle(Style.EMPTY.withHoverEvent(new HoverEvent.ShowEntity(
                new HoverEvent.EntityTooltipInfo(EntityType.PLAYER, alex.getUUID(), Optional.empty())))).append(": sell 5 diamonds");
        // Only the sale reaches Trades, so the rule SELL matched the lowercase "sell" in it; All
        // receives both lines, in arrival order.
        AdvancedChatManager.route(sale);
        AdvancedChatManager.route(Component.literal("hello"));
        assertEquals(1, tab.lines.size());
        List<AdvancedChatTab.Line> all = tabs.get(0).lines;
        assertEquals(List.of(sale.getString(), "hello"), all.subList(all.size() - 2, all.size()).stream().map(l -> l.message().getString()).toList());

        GuiGraphicsExtractor chat = new GuiGraphicsExtractor(640, 360);
        // With All selected, renderChat returns false and leaves the drawing to the game's own
        // chat. With Trades selected, it draws the tab itself and returns true.
        AdvancedChatManager.select(0);
        assertFalse(AdvancedChatManager.renderChat(chat, client.font, false), "All is the game's own chat");
        AdvancedChatManager.select(1);
        // Turning chat heads on and syncing the integration makes the tab draw an 8 x 8 region of
        // the sender's skin beside the line.
        EmoteSelectPreferences.toggleUiWidget(UiWidget.CHAT_HEADS.id());
        ChatHeadsIntegration.sync();
        try {
            assertTrue(AdvancedChatManager.renderChat(chat, client.font, false));
            assertEquals(List.of("TabAlex: sell 5 diamonds"), chat.texts());
            assertTrue(chat.drawn.stream().anyMatch(d -> d.text().startsWith("minecraft:skins/" + alex.getUUID() + " 8x8")));
        } finally {
            EmoteSelectPreferences.toggleUiWidget(UiWidget.CHAT_HEADS.id());
            ChatHeadsIntegration.sync();
            AdvancedChatManager.deleteTab(tab);
            client.gui.setScreen(null);
        }
    }
}
