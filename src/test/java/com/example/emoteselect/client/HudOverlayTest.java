/*
 * Boots the client, turns HUD widgets on through EmoteSelectPreferences, and reads what one frame
 * drew from Main.frame() as Drawn records of kind, text, position and colour. Tests change player,
 * level or hit-result state, capture a frame, and undo that state before asserting, so the undo
 * happens even when an assertion fails. Preferences are saved to a throwaway profile before every
 * test, then loaded back and deleted after it. The editor test drives HudEditorScreen with
 * synthetic clicks, drags, scrolls and keys, and checks both its labels and the saved layout.
 */
package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The HUD overlay as EmoteSelectClient registers it (drawn by the host's frame with no screen open), and the HUD editor. */
class HudOverlayTest {
    private static final String KEPT = "hud overlay test";
    /**
     * Default crosshair target, set before and after each test, so the block-info widget reports
     * the block at (0, 63, 2).
     */
    private static final BlockHitResult GRASS_AHEAD = new BlockHitResult(new Vec3(0.5, 64.0, 3.0), Direction.UP, new BlockPos(0, 63, 2), false);
    /**
     * The level and player reached through this client are shared by all tests, hence the resets
     * around each one.
     */
    private final Minecraft client = Main.boot();

    @BeforeEach
    void keepSettings() {
        // A screen left open would hide the HUD, as the first test checks.
        client.gui.setScreen(null);
        client.player.setPos(0.5, 64.0, 0.5);
        client.hitResult = GRASS_AHEAD;
        // Snapshot of all preferences under KEPT, so toggles made in a test do not leak into the
        // next one.
        EmoteSelectPreferences.saveProfile(KEPT);
    }

    @AfterEach
    void restoreSettings() {
        client.gui.setScreen(null);
        client.hitResult = GRASS_AHEAD;
        // Loading the snapshot before deleting it leaves the profile list as it was before the
        // test.
        EmoteSelectPreferences.loadProfile(KEPT);
        EmoteSelectPreferences.deleteProfile(KEPT);
    }

    /**
     * Each id is toggled, not forced on, so calling on again with the same widget switches it off;
     * the tests do that to end each section.
     */
    private static void on(UiWidget... widgets) {
        for (UiWidget widget : widgets) EmoteSelectPreferences.toggleUiWidget(widget.id());
    }

    /**
     * Matches by kind and text prefix and returns the first hit in draw order, or null, so "FPS"
     * also matches "FPS: 60".
     */
    private static Drawn find(List<Drawn> drawn, String kind, String text) {
        return drawn.stream().filter(d -> d.kind().equals(kind) && d.text().startsWith(text)).findFirst().orElse(null);
    }

    private static Drawn text(String text) {
        return find(Main.frame().drawn, "text", text);
    }

    /**
     * Left button (button 0, no modifiers), not a double click.
     */
    private static void click(Screen screen, int x, int y) {
        screen.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)), false);
    }

    private static void drag(Screen screen, int fromX, int fromY, int toX, int toY) {
        click(screen, fromX, fromY);
        // The delta is the whole distance from press to release, given as a single drag step.
        screen.mouseDragged(new MouseButtonEvent(toX, toY, new MouseButtonInfo(0, 0)), toX - fromX, toY - fromY);
        screen.mouseReleased(new MouseButtonEvent(toX, toY, new MouseButtonInfo(0, 0)));
    }

    private static List<String> texts(Screen screen) {
        // A fresh 640x360 extractor, the size of the frame, with the mouse at 0, 0 and no partial
        // tick, so only this screen's own text is collected.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(640, 360);
        screen.extractRenderState(g, 0, 0, 0);
        return g.texts();
    }

    private static Holder<MobEffect> effect(String id, MobEffectCategory category) {
        // A direct holder rather than a registry entry; the HUD takes the sprite id from the
        // identifier, as minecraft:mob_effect/<id>.
        return Holder.direct(new MobEffect(Identifier.withDefaultNamespace(id), category, 0x33EBFF));
    }

    @Test
    void textWidgetsStackInTheirCornerInTheirColourAndHideUnderAScreen() {
        on(UiWidget.FPS, UiWidget.COORDS);
        EmoteSelectPreferences.setHudColor(UiWidget.FPS.id(), 0xFF55FF55);
        // Three cycles from the default top left move COORDS to the bottom right corner.
        for (int i = 0; i < 3; i++) EmoteSelectPreferences.cycleUiWidgetPosition(UiWidget.COORDS.id());
        EmoteSelectPreferences.toggleHudTransparent(UiWidget.COORDS.id());
        List<Drawn> hud = Main.frame().drawn;
        // Text sits 4 px right and 3 px down inside its 50x13 box, which starts at the 6 px
        // margin: 6 + 4 = 10 and 6 + 3 = 9.
        assertEquals(new Drawn("text", "FPS: 60", 10, 9, 0xFF55FF55), find(hud, "text", "FPS"));
        assertEquals(new Drawn("fill", "50x13", 6, 6, 0xDD05070D), find(hud, "fill", "50x13"));
        // Right bottom: "XYZ: 0 / 64 / 0" is 90 px wide, its box 98 x 13, 6 px from the edges.
        assertEquals(new Drawn("text", "XYZ: 0 / 64 / 0", 540, 344, 0xFFFFFFFF), find(hud, "text", "XYZ"));
        // The box starts at 640 - 6 - 98 = 536 and 360 - 6 - 13 = 341; the transparent toggle
        // changes only its fill, to 0x66000000, while FPS keeps 0xDD05070D.
        assertEquals(new Drawn("fill", "98x13", 536, 341, 0x66000000), find(hud, "fill", "98x13"));
        assertNull(find(hud, "text", "Speed"), "a widget that is off");

        client.gui.setScreen(new HudEditorScreen(null));
        GuiGraphicsExtractor under = new GuiGraphicsExtractor(640, 360);
        // Renders the registered HUD elements directly while the editor is open; the FPS line must
        // be absent from this pass.
        HudElementRegistry.render(under, DeltaTracker.ZERO);
        assertFalse(under.texts().contains("FPS: 60"));
    }

    @Test
    void potionsArmourBlockAndMobInfoKeystrokesTimerMusicAndPopupShowWhenOn() {
        on(UiWidget.POTIONS);
        // At 20 ticks a second, 3600 ticks is three minutes and amplifier 1 is level II; the
        // poison's 100 ticks are five seconds.
        client.player.addEffect(new MobEffectInstance(effect("speed", MobEffectCategory.BENEFICIAL), 3600, 1));
        client.player.addEffect(new MobEffectInstance(effect("poison", MobEffectCategory.HARMFUL), 100, 0));
        List<Drawn> hud = Main.frame().drawn;
        // The frame is already captured, so the effects are removed before the assertions and
        // cannot reach later sections.
        client.player.getActiveEffects().clear();
        assertEquals(new Drawn("sprite", "minecraft:mob_effect/speed 13x13", 11, 9, -1), find(hud, "sprite", "minecraft:mob_effect/speed"));
        assertEquals(new Drawn("sprite", "minecraft:mob_effect/poison 13x13", 11, 34, -1), find(hud, "sprite", "minecraft:mob_effect/poison"), "harmful on a row below");
        assertTrue(find(hud, "text", "II") != null && find(hud, "text", "3m") != null);
        assertEquals(0xFFFFB4B4, find(hud, "text", "5s").color(), "under 10 s in red");
        on(UiWidget.POTIONS);

        // The armour HUD at (6, 6): text rows, then slots in a row, then slots in a column.
        on(UiWidget.ARMOR);
        hud = Main.frame().drawn;
        assertEquals(new Drawn("text", "528/528", 27, 31, 0xFFFFFFFF), find(hud, "text", "528/528"));
        assertEquals(new Drawn("item", "1 minecraft:diamond_chestplate", 7, 27, -1), find(hud, "item", "1 minecraft:diamond_chestplate"));
        // Turning slots on drops the durability text rows, so 528/528 disappears and the items
        // line up in one row.
        EmoteSelectPreferences.toggleArmorHudSlots();
        hud = Main.frame().drawn;
        assertNull(find(hud, "text", "528/528"));
        assertEquals(new Drawn("item", "1 minecraft:diamond_chestplate", 27, 7, -1), find(hud, "item", "1 minecraft:diamond_chestplate"));
        EmoteSelectPreferences.toggleArmorHudVertical();
        // Row mode puts the chestplate second at x 27; column mode then stacks the pieces 20 px
        // apart, so the boots land at 7 + 3 x 20 = 67.
        assertEquals(new Drawn("item", "1 minecraft:diamond_boots", 7, 67, -1), find(Main.frame().drawn, "item", "1 minecraft:diamond_boots"));
        on(UiWidget.ARMOR);

        // The block box, then the mob box, at the top left.
        on(UiWidget.BLOCK_INFO);
        hud = Main.frame().drawn;
        assertEquals(new Drawn("item", "1 minecraft:grass_block", 11, 12, -1), find(hud, "item", "1 minecraft:grass_block"));
        // The item's namespace is drawn beside it in grey-blue, with the block name on its own
        // line.
        assertEquals(new Drawn("text", "Minecraft", 31, 22, 0xFF9AA8C7), find(hud, "text", "Minecraft"));
        assertTrue(find(hud, "text", "Grass Block") != null);
        AgeableMob cow = new AgeableMob(EntityType.COW, client.level, UUID.randomUUID(), Entity.nextId());
        // 7.25 health is shown with one decimal as 7.3, against a maximum of 20.0.
        cow.setHealth(7.25F);
        // Aiming at an entity swaps the block lines for mob lines.
        client.hitResult = new EntityHitResult(cow);
        List<String> texts = Main.frame().texts();
        assertTrue(texts.containsAll(List.of("Cow", "Health: 7.3 / 20.0")) && !texts.contains("Grass Block"));
        on(UiWidget.BLOCK_INFO);

        // Keystrokes at (12, 82): W lights while held; the left button with its clicks per second.
        on(UiWidget.KEYSTROKES);
        assertEquals(new Drawn("text", "W", 47, 90, 0xFFFFFFFF), text("W"));
        // GLFW key codes for W, A, S, D and space, held in the window's key set.
        client.getWindow().keysDown.addAll(List.of(87, 65, 83, 68, 32));
        // Action 1 presses the left button; action 0 at the end of the section releases it.
        client.mouseHandler.onButton(0L, new MouseButtonInfo(0, 0), 1);
        // One recorded left click gives the "1 CPS" reading.
        CpsCounter.record(0);
        // Held keys draw their labels in black instead of white; the space bar is the 24x1 fill.
        List.of("W", "A", "S", "D").forEach(key -> assertEquals(0xFF000000, text(key).color(), key));
        assertEquals(0xFF000000, find(Main.frame().drawn, "fill", "24x1").color(), "the space bar");
        assertEquals(0xFF000000, text("LMB").color());
        assertTrue(Main.frame().texts().contains("1 CPS"));
        client.getWindow().keysDown.clear();
        client.mouseHandler.onButton(0L, new MouseButtonInfo(0, 0), 0);
        on(UiWidget.KEYSTROKES);

        EmoteSelectPreferences.startTimer();
        // A running timer takes the same top-left slot FPS used, text at 10, 9.
        assertEquals(new Drawn("text", "Timer: 5:00", 10, 9, 0xFFFFFFFF), text("Timer"));
        EmoteSelectPreferences.stopTimer();
        on(UiWidget.MUSIC_NOW_PLAYING);
        // Music and popup are live only around the one captured frame; the music is stopped before
        // asserting.
        TreeMusicScreen.play(Identifier.withDefaultNamespace("music.creative"));
        ChatPopup.show("Friend request", "Alex wants to be friends");
        texts = Main.frame().texts();
        TreeMusicScreen.stop();
        assertTrue(texts.containsAll(List.of("Now playing", "Creative")));
        assertEquals(List.of("Friend request", "Alex wants to be friends"), texts.subList(texts.size() - 2, texts.size()), "the popup last");
    }

    @Test
    void theHudEditorSwitchesMovesResizesResetsAndSaves() {
        HudEditorScreen editor = new HudEditorScreen(null);
        client.gui.setScreen(editor);
        // The list scrolls 300 px down to the FPS row (y 321); its switch is at the row's right end.
        editor.mouseScrolled(50, 200, 0, -15);
        click(editor, 130, 330);
        assertTrue(EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.FPS.id()));
        assertTrue(texts(editor).contains("22 active"));
        click(editor, 130, 330);
        assertFalse(EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.FPS.id()));
        // The third click turns FPS back on so it is on the canvas for the drags below.
        click(editor, 130, 330);

        // The canvas shows the screen at 0.628 from (199, 53): FPS sits at (6, 6), the hotbar at (229, 338).
        drag(editor, 210, 60, 300, 150);
        assertTrue(texts(editor).contains("X: 149    Y: 149"));
        // y 335 is below the canvas, which ends near 53 + 360 x 0.628 = about 279; this drag sets
        // the selected widget's size to 150%.
        drag(editor, 200, 335, 361, 335);
        assertTrue(texts(editor).contains("Size  150%"));
        // The scrolls land on FPS's new canvas spot, 199 + 149 x 0.628 = about 293 and 53 + 149 x
        // 0.628 = about 147, so they resize it.
        editor.mouseScrolled(300, 150, 0, 20);
        assertTrue(texts(editor).contains("Size  240%"));
        editor.mouseScrolled(300, 150, 0, -30);
        assertTrue(texts(editor).contains("Size  60%"));
        editor.mouseScrolled(300, 150, 0, 4);
        // The hotbar shows near (343, 265) on the canvas; moving it up 80 px is 80 / 0.628 = about
        // 127 screen px, so y goes from 338 to 211 and x stays 229.
        drag(editor, 360, 270, 360, 190);
        assertTrue(texts(editor).contains("X: 229    Y: 211"));
        // The top-right click closes the editor and keeps the layout.
        click(editor, 590, 20);
        assertNull(client.gui.screen());
        // hudY is given the hotbar's default 338 and returns the saved 211.
        assertEquals(211, EmoteSelectPreferences.hudY("vanilla_hotbar", 338));
        // Saved FPS text is drawn at 149 + 4 = 153 and 149 + 3 = 152.
        assertEquals(new Drawn("text", "FPS: 60", 153, 152, 0xFFFFFFFF), text("FPS"));

        editor = new HudEditorScreen(null);
        client.gui.setScreen(editor);
        // Selects FPS at its moved spot, then the bottom-right button resets it.
        click(editor, 300, 150);
        click(editor, 590, 340);
        assertTrue(texts(editor).contains("X: 6    Y: 6"));
        assertFalse(EmoteSelectPreferences.hasHudLayout(UiWidget.FPS.id()));
        // Escape (GLFW 256) leaves the editor; FPS is back at its default 10, 9.
        editor.keyPressed(new KeyEvent(256, 256, 0));
        assertEquals(new Drawn("text", "FPS: 60", 10, 9, 0xFFFFFFFF), text("FPS"));
    }

    @Test
    void theClockFollowsTheTimeOfDayAndTheItemCounterLooksIntoBundlesAndContainers() {
        // Kept so the day time can be put back before the assertions.
        long dayTime = client.level.getLevelData().getDayTime();
        client.level.getLevelData().setDayTime(18000);
        client.player.getInventory().setSelectedSlot(2);
        client.player.getInventory().setItem(2, new ItemStack(Items.ENDER_PEARL, 16));
        ItemStack bundle = new ItemStack(Items.BUNDLE);
        bundle.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(List.of(new ItemStack(Items.ENDER_PEARL, 4))));
        ItemStack chest = new ItemStack(Items.CHEST);
        // Slot 0 is empty and the bundle lies inside the chest, so the counter has to look two
        // levels deep.
        chest.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(ItemStack.EMPTY, new ItemStack(Items.ENDER_PEARL, 8), bundle)));
        client.player.getInventory().setItem(6, chest);
        on(UiWidget.GAME_TIME, UiWidget.ITEM_COUNTER, UiWidget.ENDER_PEARLS);
        List<String> texts = Main.frame().texts();
        client.level.getLevelData().setDayTime(dayTime);
        client.player.getInventory().setItem(6, ItemStack.EMPTY);
        client.player.getInventory().setSelectedSlot(0);
        assertTrue(texts.contains("Time: 00:00"), "day time 18000 is midnight");
        assertTrue(texts.contains("Ender Pearl: 28"), "16 held, 8 in the chest, 4 in the bundle in the chest");
        assertTrue(texts.contains("Ender pearls: 16"), "the pearl count looks at the inventory only");
    }

    @Test
    void theMobBoxCountsABabysGrowthAndTheBlockBoxIgnoresAMissedRay() {
        on(UiWidget.BLOCK_INFO);
        UUID uuid = UUID.randomUUID();
        int id = Entity.nextId();
        AgeableMob calf = new AgeableMob(EntityType.COW, client.level, uuid, id);
        // Same uuid and id as the client calf, so the mob box can find a server copy of the mob to
        // read its age from.
        AgeableMob serverCalf = new AgeableMob(EntityType.COW, Main.server().overworld(), uuid, id);
        // -24000 ticks is 1200 s at 20 ticks a second, shown as 20:00.
        calf.setAge(-24000);
        serverCalf.setAge(-24000);
        // Present only for the captured frame and removed straight after.
        Main.server().overworld().entities.add(serverCalf);
        client.hitResult = new EntityHitResult(calf);
        List<String> texts = Main.frame().texts();
        Main.server().overworld().entities.remove(serverCalf);
        assertTrue(texts.contains("Grows up in 20:00"), texts.toString());
        AgeableMob stray = new AgeableMob(EntityType.COW, client.level, UUID.randomUUID(), Entity.nextId());
        stray.setAge(-100);
        client.hitResult = new EntityHitResult(stray);
        assertTrue(Main.frame().texts().contains("Growth time unknown"), "no server copy of the mob");

        // A miss still carries a block position, yet no block item may be drawn for it.
        client.hitResult = BlockHitResult.miss(new Vec3(0.5, 64.0, 5.5), Direction.UP, new BlockPos(0, 63, 5));
        assertNull(find(Main.frame().drawn, "item", "1 minecraft:grass_block"), "nothing under the crosshair");
    }
}
