/*
 * Drives the client through four features end to end: music played for everyone with its
 * now-playing card, sound files sent to a friend, named settings profiles, and per-emote loop and
 * duration settings. Each test opens a screen and acts on it with left clicks, typed characters
 * and key presses at fixed window coordinates. It then checks the server players' inboxes, the
 * sound manager, the rendered text and the stored preferences. EmoteSelectPreferences is shared
 * static state, so each test puts back the preferences it changed before closing its screen.
 */
package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.emoteselect.EmoteType;
import com.example.emoteselect.network.ShareEventPayload;
import com.example.emoteselect.network.TreeMusicSyncPayload;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

/** Music shared with other players, sound files shared with friends, and settings profiles. */
class MusicSoundsProfilesTest {
    /**
     * Main.boot() runs once for each test instance, and JUnit makes a new instance for every test
     * method by default, so each test gets its client through this call.
     */
    private final Minecraft client = Main.boot();

    /**
     * Returns the payloads the named server player has received since the last call and then
     * empties its inbox, so a check made after a stop sees only the stop payload. The copy is
     * taken before clear(), because the live list would be empty once it is returned.
     */
    private List<CustomPacketPayload> inbox(String name) {
        List<CustomPacketPayload> inbox = Main.server().getPlayerList().getPlayerByName(name).inbox;
        List<CustomPacketPayload> out = List.copyOf(inbox);
        inbox.clear();
        return out;
    }

    /**
     * Presses button 0 with no modifiers at window point x, y on whichever screen is open.
     */
    private void click(int x, int y) {
        client.gui.screen().mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)), false);
    }

    /**
     * Lists the sounds now playing as namespace:path strings such as minecraft:music.creative, so
     * the tests can check them by name.
     */
    private List<String> playing() {
        return client.getSoundManager().playing.stream().map(SoundInstance::getIdentifier).map(Identifier::toString).toList();
    }

    /**
     * Renders only the now-playing HUD card onto a fresh 640 x 360 surface and returns the strings
     * it drew; an empty list means no card was shown.
     */
    private List<String> card() {
        GuiGraphicsExtractor hud = new GuiGraphicsExtractor(640, 360);
        TreeMusicNowPlayingHudRenderer.render(hud, client);
        return hud.texts();
    }

    @Test
    void aTrackPlaysAndStopsForEveryoneAndShowsAsNowPlaying() {
        // A second player joins so that a server-side inbox exists to receive the sync payloads
        // this client sends.
        Main.handle("join Dja");
        // Switches the now-playing widget so the card can be checked; the matching toggle at the
        // end of the test undoes it.
        EmoteSelectPreferences.toggleUiWidget(UiWidget.MUSIC_NOW_PLAYING.id());
        client.gui.setScreen(new TreeMusicScreen());
        // The 330 x 238 panel is centred in the 640 x 360 window: rows 20 px apart from y 105, Stop at 379,271.
        int row = TreeMusicScreen.tracks().indexOf(Identifier.withDefaultNamespace("music.creative"));
        // Clicks 5 px below the top of the track's 20 px row band: for row 2 that is y 150, which
        // lies inside 145..165.
        click(200, 110 + row * 20);
        assertTrue(playing().contains("minecraft:music.creative"));
        // Starting a track sends exactly one play payload, carrying this client's entity id, the
        // sound identifier and its display name.
        assertEquals(List.of(new TreeMusicSyncPayload(client.player.getId(), "play", "minecraft:music.creative", "Creative")), inbox("Dja"));
        assertEquals(List.of("Now playing", "Creative"), card());
        // Hits the Stop button, whose top-left corner is at 379,271.
        click(400, 275);
        assertFalse(playing().contains("minecraft:music.creative"));
        // A stop payload carries only the sender's id and the action, with an empty track and
        // name.
        assertEquals(List.of(new TreeMusicSyncPayload(client.player.getId(), "stop", "", "")), inbox("Dja"));
        assertEquals(List.of(), card());

        // The server delivers a play request from Dja. The client resolves music_disc.cat in the
        // default namespace, plays it, and the card names Dja as the player.
        Main.handle("as Dja tree_music_request play music_disc.cat \"C418 - cat\"");
        assertTrue(playing().contains("minecraft:music_disc.cat"));
        assertEquals(List.of("Dja is playing", "C418 - cat"), card());
        // Besides the card, the frame also shows a one-line now-playing notice.
        assertTrue(Main.frame().texts().contains("Now playing: C418 - cat"));
        Main.handle("join Djb");
        Main.handle("as Djb tree_music_request stop \"\" \"\"");
        assertTrue(playing().contains("minecraft:music_disc.cat"), "another player's stop leaves this music playing");
        Main.handle("as Djb tree_music_request play no.such_track \"?\"");
        assertTrue(playing().contains("minecraft:music_disc.cat"), "an unknown track is skipped");
        // Only a stop from the player who started the track ends it.
        Main.handle("as Dja tree_music_request stop \"\" \"\"");
        assertFalse(playing().contains("minecraft:music_disc.cat"));
        EmoteSelectPreferences.toggleUiWidget(UiWidget.MUSIC_NOW_PLAYING.id());
        client.gui.setScreen(null);
    }

    @Test
    void aSoundIsSharedWithAFriendAndKeptByTheReceiverButAnOversizedFileIsRefused() throws IOException {
        // Empties the sounds folder so the list holds only the two files written below, with
        // a-beep.ogg expected in the first row and b-big.ogg in the second.
        Path folder = TreeShareManager.soundsFolder();
        try (Stream<Path> old = Files.list(folder)) {
            for (Path file : old.toList()) Files.delete(file);
        }
        // The single non-zero byte among the 3000 means the later array checks prove that the
        // contents travelled, not just the length.
        byte[] beep = new byte[3000];
        beep[7] = 42;
        Files.write(folder.resolve("a-beep.ogg"), beep);
        // This file is one byte over 500,000, the 500 KB limit named in the refusal message, so it
        // must be refused.
        Files.write(folder.resolve("b-big.ogg"), new byte[500_001]);
        Main.handle("join Sha");
        // Sha must be a friend to be listed in the picker that Share opens.
        EmoteSelectPreferences.addFriend("Sha");
        client.gui.setScreen(new TreeSoundManagerScreen());
        // Rows 20 px apart from y 105; Share at x 395..441, X at 445..463.
        click(410, 110);
        // Share on the first row (a-beep.ogg) opens the friend picker instead of sending at once.
        assertInstanceOf(TreeShareFriendScreen.class, client.gui.screen());
        // The 220 x 200 friend panel: rows 22 px apart from y 112.
        int row = Main.frame().texts().indexOf("Sha") - 1;
        // y 117 is 5 px into the first 22 px row, which starts at y 112. Picking the friend sends
        // the file and returns to the sound list.
        click(300, 117 + row * 22);
        assertInstanceOf(TreeSoundManagerScreen.class, client.gui.screen());
        ShareEventPayload got = (ShareEventPayload) inbox("Sha").getFirst();
        assertEquals(List.of("sound", "Player", "a-beep.ogg"), List.of(got.kind(), got.senderName(), got.itemName()));
        assertArrayEquals(beep, got.data());
        assertTrue(Main.frame().texts().contains("Shared a-beep.ogg"));

        // Share on the second row (b-big.ogg) is refused before any picker opens: the screen stays
        // and Sha receives nothing.
        click(410, 130);
        assertTrue(Main.frame().texts().contains("b-big.ogg is too large to share (500 KB at most)"));
        assertInstanceOf(TreeSoundManagerScreen.class, client.gui.screen());
        assertEquals(List.of(), inbox("Sha"));

        // A share arrives from Sha with the text hello as its data. a-beep.ogg already exists
        // here, so the receiver stores the share under a new name and leaves the original
        // untouched.
        Main.handle("as Sha share_request sound Player a-beep.ogg hello");
        // This name climbs to the parent folder; the ../ prefix comes out as a single underscore,
        // so the file lands as _up.ogg.
        Main.handle("as Sha share_request sound Player ../up.ogg x");
        assertEquals("hello", Files.readString(folder.resolve("a-beep-2.ogg")), "a taken name gets a number");
        assertArrayEquals(beep, Files.readAllBytes(folder.resolve("a-beep.ogg")));
        assertTrue(Files.exists(folder.resolve("_up.ogg")), "the name stays inside the sounds folder");
        // With the received files listed, the second row holds a-beep-2.ogg, and its X button at
        // 445..463 deletes that file from disk.
        click(450, 130);
        assertFalse(Files.exists(folder.resolve("a-beep-2.ogg")));
        EmoteSelectPreferences.removeFriend("Sha");
        client.gui.setScreen(null);
    }

    @Test
    void aProfileIsSavedLoadedAndDeletedButAnEmptyNameIsRefused() {
        // Sets a value that differs from the later 0.8, so the load can be seen restoring it.
        EmoteSelectPreferences.setPvpHitVolume(0.3f);
        client.gui.setScreen(new TreeProfilesScreen());
        // The name field at 173,95; Save at 381,94; rows 20 px apart from y 133, Load at 395..441, X at 445..463.
        click(200, 100);
        "Pvp One".codePoints().forEach(c -> client.gui.screen().charTyped(new CharacterEvent(c, 0)));
        // Key 257 is Enter in GLFW codes; pressing it with the name typed saves the profile.
        client.gui.screen().keyPressed(new KeyEvent(257, 257, 0));
        assertTrue(EmoteSelectPreferences.profiles().contains("Pvp One"));
        // These changes come after saving. On load the volume should go back, while the friend,
        // the running timer and the per-world Legacy PvP flag should stay as they are.
        EmoteSelectPreferences.setPvpHitVolume(0.8f);
        EmoteSelectPreferences.addFriend("Prf");
        EmoteSelectPreferences.startTimer();
        long timerEnd = EmoteSelectPreferences.timerEndMillis();
        EmoteSelectPreferences.setLegacyPvpWorld("Prf World", true);
        int row = EmoteSelectPreferences.profiles().indexOf("Pvp One");
        // Load spans x 395..441, and the y value is 5 px into the profile's 20 px row band, which
        // starts at 133.
        click(410, 138 + row * 20);
        assertEquals(0.3f, EmoteSelectPreferences.pvpHitVolume());
        assertTrue(EmoteSelectPreferences.isFriend("Prf"), "friends are not part of a profile");
        assertEquals(timerEnd, EmoteSelectPreferences.timerEndMillis(), "the running timer goes on");
        assertTrue(EmoteSelectPreferences.legacyPvpWorld("Prf World"), "Legacy PvP stays on for that world");
        assertTrue(Main.frame().texts().contains("Loaded Pvp One"));

        int before = EmoteSelectPreferences.profiles().size();
        " ".codePoints().forEach(c -> client.gui.screen().charTyped(new CharacterEvent(c, 0)));
        // The test expects the field to hold only the typed space. Save at 381,94 refuses that
        // blank name with a message and adds no profile.
        click(390, 100);
        assertTrue(Main.frame().texts().contains("Type a name first"));
        assertEquals(before, EmoteSelectPreferences.profiles().size());
        // The row's X button at 445..463 deletes the profile.
        click(450, 138 + row * 20);
        assertFalse(EmoteSelectPreferences.profiles().contains("Pvp One"));
        EmoteSelectPreferences.setPvpHitVolume(1.0f);
        EmoteSelectPreferences.removeFriend("Prf");
        EmoteSelectPreferences.stopTimer();
        EmoteSelectPreferences.setLegacyPvpWorld("Prf World", false);
        client.gui.setScreen(null);
    }

    @Test
    void anEmotesLoopAndDurationAreSetAndItPlaysForThatLong() {
        // Starts Wave from a known state: not looping, with a stored duration of 60.
        EmoteSelectPreferences.setEmoteSettings(EmoteType.WAVE, new EmoteSettings(false, 60));
        client.gui.setScreen(new BetterEmotesScreen());
        try {
            // Wave is the first row (y 108); its + button sits at x 438, its Loop button at x 284.
            click(445, 115);
            // Two presses of + take the duration from 60 to 100. The label reads 5 s and a play
            // from 1000 lasts until 1100, so 20 of these units make one second.
            click(445, 115);
            assertTrue(Main.frame().texts().contains("5 s"));
            // Rereads the preferences before playing, so the play uses the stored settings and not
            // only what the screen showed.
            EmoteSelectPreferences.load();
            ClientEmoteState.play(4242, EmoteType.WAVE, 1000L);
            // A play at 1000 with duration 100 is still present at 1100 and gone one unit later.
            assertNotNull(ClientEmoteState.get(4242, 1100L));
            assertNull(ClientEmoteState.get(4242, 1101L), "played for 5 seconds");
            // The Loop button at x 284 switches looping on for Wave, so the duration no longer
            // ends the play.
            click(300, 115);
            ClientEmoteState.play(4242, EmoteType.WAVE, 1000L);
            assertNotNull(ClientEmoteState.get(4242, 100_000L), "looping until stopped");
        } finally {
            EmoteSelectPreferences.setEmoteSettings(EmoteType.WAVE, new EmoteSettings(false, 60));
            ClientEmoteState.stop(4242);
            client.gui.setScreen(null);
        }
    }
}
