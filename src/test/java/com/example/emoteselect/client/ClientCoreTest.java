/*
 * Checks client services that work without screens: settings written to emoteselect.json and
 * clamped on set, translation lookup with its fallbacks, the Auto GG queue driven by death
 * messages and ticks, damage-event hit and combo counting with the low-health sound, and the
 * click-per-second counter. These classes keep static state shared across tests. Each test
 * therefore compares against a baseline it reads first, or sets the values it changed back
 * afterwards, where needed in a finally block.
 */
package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

/** The client core as EmoteSelectClient joins it to the stand-in game. */
class ClientCoreTest {
    private final Minecraft client = Main.boot();

    @Test
    void settingsAreReadBackFromTheFileAndClamped() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("emoteselect.json");
        // Saving 8.0 and snapshotting the file captures a settings file that holds an in-range
        // value.
        EmoteSelectPreferences.setPvpLowHealthThreshold(8.0F);
        String saved = Files.readString(file);
        // 50.0 is above the range and reads back as 20.0, so the setter clamps to that maximum.
        EmoteSelectPreferences.setPvpLowHealthThreshold(50.0F);
        assertEquals(20.0F, EmoteSelectPreferences.pvpLowHealthThreshold());
        // Writing the snapshot back and calling load shows the value comes from the file rather
        // than from memory.
        Files.writeString(file, saved);
        EmoteSelectPreferences.load();
        assertEquals(8.0F, EmoteSelectPreferences.pvpLowHealthThreshold());
        EmoteSelectPreferences.setPvpLowHealthThreshold(6.0F);
    }

    @Test
    void translationsFormatFallBackAndStayReadable() {
        assertEquals("Nothing found", ClientTranslations.get("common.nothing_found"));
        // The 5L argument fills the key's placeholder.
        assertEquals("5 min ago", ClientTranslations.get("friends.minutes_ago", 5L));
        // A missing key returns the given default, while an existing key such as "hub.menu"
        // ignores it.
        assertEquals("Fallback", ClientTranslations.getOrDefault("emote.no_such_emote", "Fallback"));
        assertEquals("Menu", ClientTranslations.getOrDefault("hub.menu", "Fallback"));
        // An unknown key with no default still yields readable text: its last segment "some_thing"
        // becomes "Some thing".
        assertEquals("Some thing", ClientTranslations.get("unknown.some_thing"));
        // With a language that has no entries, English text is returned; the finally block
        // restores en_us even if the assertion fails.
        client.getLanguageManager().setSelected("xx_yy");
        try {
            assertEquals("Nothing found", ClientTranslations.get("common.nothing_found"));
        } finally {
            client.getLanguageManager().setSelected("en_us");
        }
    }

    /**
     * Gives the name a ShowEntity hover holding the player's UUID, the way vanilla chat styles
     * player names in death messages.
     */
    private static Component player(String name, UUID uuid) {
        return Component.literal(name).withStyle(Style.EMPTY.withHoverEvent(new HoverEvent.ShowEntity(
                new HoverEvent.EntityTooltipInfo(EntityType.PLAYER, uuid, Optional.of(Component.literal(name))))));
    }

    @Test
    void autoGgSendsOneGgPerVictimAfterTheDelayWithinTheCooldown() {
        List<String> chat = client.getSingleplayerServer().chatLog;
        AutoGgConfig config = EmoteSelectPreferences.autoGg();
        config.enabled = true;
        // A delay of 0 lets the GG go out on the next tick.
        config.delayMs = 0;
        config.messages = List.of("GG {player}");
        EmoteSelectPreferences.setAutoGg(config);
        Component me = player("Player", client.player.getUUID());
        UUID alex = UUID.randomUUID();
        // In "death.attack.player" the first argument is the victim and the second the killer:
        // Alex killed by the player, twice, then the player killed by Alex.
        AutoGgManager.serverMessage(Component.translatable("death.attack.player", player("Alex", alex), me));
        AutoGgManager.serverMessage(Component.translatable("death.attack.player", player("Alex", alex), me));
        AutoGgManager.serverMessage(Component.translatable("death.attack.player", me, player("Alex", alex)));
        Main.tick(1);
        // {player} is replaced with the victim's name, and the chat line carries the sender prefix
        // "<Player>".
        assertEquals("<Player> GG Alex", chat.getLast());
        int sent = chat.size();
        AutoGgManager.serverMessage(Component.translatable("death.attack.player", player("Bob", UUID.randomUUID()), me));
        // A kill of Bob 3 ticks later must add nothing while the cooldown runs.
        Main.tick(3);
        assertEquals(sent, chat.size(), "the cooldown holds the next GG");
        config.enabled = false;
        EmoteSelectPreferences.setAutoGg(config);
        Main.tick(1);
        // Cid's kill arrives while Auto GG is off; after it is switched back on, neither Cid nor
        // the held Bob message is sent.
        AutoGgManager.serverMessage(Component.translatable("death.attack.player", player("Cid", UUID.randomUUID()), me));
        config.enabled = true;
        EmoteSelectPreferences.setAutoGg(config);
        Main.tick(1);
        assertEquals(sent, chat.size(), "a disabled config sends nothing and drops what was queued");
    }

    @Test
    void damageEventsCountHitsAndCombosAndLowHealthWarns() {
        // Entity id 9001 is the one every packet below refers to.
        LivingEntity target = new LivingEntity(client.level, UUID.randomUUID(), 9001);
        client.level.entities.add(target);
        // Hits accumulate across tests, so a baseline is read first.
        int before = CombatTracker.hits();
        Holder<DamageType> attack = Holder.of(DamageTypes.PLAYER_ATTACK, new DamageType("player"));
        int self = client.player.getId();
        // The target 9001 is hit with the player as both cause and direct source.
        CombatTracker.damage(new ClientboundDamageEventPacket(9001, attack, self, self));
        CombatTracker.damage(new ClientboundDamageEventPacket(9001, attack, self, self));
        // Fall damage is not counted as a hit.
        CombatTracker.damage(new ClientboundDamageEventPacket(9001, Holder.of(DamageTypes.FALL, new DamageType("fall")), self, self));
        assertEquals(before + 2, CombatTracker.hits());
        assertEquals(2, CombatTracker.combo());
        // The player being hit by the target resets the combo to 0.
        CombatTracker.damage(new ClientboundDamageEventPacket(self, attack, 9001, 9001));
        assertEquals(0, CombatTracker.combo());
        // A best combo from an earlier test can be higher, hence >= rather than equals.
        assertTrue(CombatTracker.bestCombo() >= 2);

        List<?> sounds = client.getSoundManager().playing;
        // Turns the low-health sound on for this block; the finally block toggles it off again.
        EmoteSelectPreferences.toggleUiWidget(UiWidget.LOW_HP_SOUND.id());
        try {
            // A tick before the baseline lets any pending sound play first, so the later count
            // only reflects the health drop.
            Main.tick(1);
            int quiet = sounds.size();
            client.player.setHealth(4.0F);
            Main.tick(1);
            assertEquals(quiet + 1, sounds.size());
            // Five more ticks at low health must not play the warning again.
            Main.tick(5);
            assertEquals(quiet + 1, sounds.size(), "the warning waits for its cooldown");
        } finally {
            client.player.setHealth(20.0F);
            EmoteSelectPreferences.toggleUiWidget(UiWidget.LOW_HP_SOUND.id());
        }
    }

    @Test
    void clicksCountPerSecondLeftAndRightApart() {
        // Three left clicks (button 0), one right click (1) and one of button 2, which counts
        // toward neither rate.
        for (int i = 0; i < 3; i++) {
            CpsCounter.record(0);
        }
        CpsCounter.record(1);
        CpsCounter.record(2);
        assertEquals(3, CpsCounter.cps());
        assertEquals(1, CpsCounter.rightCps());
        assertEquals(0.6, CpsCounter.averageLeft(), 1e-9);
        assertEquals(3, CpsCounter.peakLeft());
        assertEquals(1, CpsCounter.peakRight());
    }
}
