/*
 * Tests the friends features end to end. Players joined with "join <name>" collect the payloads
 * sent to them in an inbox list, and "as <name> ..." commands make a joined player send requests
 * to the local player. inbox empties that list on every call, so each assertion sees only what was
 * sent since the previous call. Each test adds its friend through the preferences and removes it
 * at the end, so the friend list stays the same for other tests.
 */
package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.emoteselect.network.ChatEventPayload;
import com.example.emoteselect.network.LocationEventPayload;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import org.junit.jupiter.api.Test;

/** Friends, location sharing and private chat between the local player and stand-in players. */
class FriendsTest {
    private final Minecraft client = Main.boot();

    /** What the joined player received since the last call. */
    private List<CustomPacketPayload> inbox(String name) {
        List<CustomPacketPayload> inbox = Main.server().getPlayerList().getPlayerByName(name).inbox;
        // The copy is taken before the clear so that the caller gets a snapshot and not the list
        // being emptied.
        List<CustomPacketPayload> out = List.copyOf(inbox);
        inbox.clear();
        return out;
    }

    private static MouseButtonEvent click(int x, int y) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0));
    }

    private static List<String> texts(net.minecraft.client.gui.screens.Screen screen, int width, int height) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(width, height);
        screen.extractRenderState(graphics, 0, 0, 0.0F);
        return graphics.texts();
    }

    @Test
    void privateChatInTheEmbeddedScreenWithEchoIncomingPopupAndNoEmptyMessages() {
        // Cha must be joined first; otherwise there is no player whose inbox could receive the
        // message.
        Main.handle("join Cha");
        EmoteSelectPreferences.addFriend("Cha");
        FriendChatScreen screen = new FriendChatScreen();
        screen.init(300, 200);
        assertTrue(texts(screen, 300, 200).contains("Choose a friend to chat with"));
        // Friends are listed in case-insensitive order in 20-pixel rows starting at y 24, so the
        // click lands 5 pixels into Cha's row.
        int row = EmoteSelectPreferences.friends().stream().sorted(String.CASE_INSENSITIVE_ORDER).toList().indexOf("Cha");
        screen.mouseClicked(click(20, 24 + row * 20 + 5), false);
        "hellox".codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
        // Backspace removes the x from "hellox", and Enter sends "hello" to Cha as a chat payload.
        screen.keyPressed(new KeyEvent(259, 259, 0));
        screen.keyPressed(new KeyEvent(257, 257, 0));
        assertEquals("hello", ((ChatEventPayload) inbox("Cha").getFirst()).message());

        // Cha sends one message with text and one with empty text and a file name. The screen
        // lists both next to the sent "hello", and the HUD popup shows the file message as a
        // screenshot line.
        Main.handle("as Cha chat_request Player \"hey you\" \"\" 0");
        Main.handle("as Cha chat_request Player \"\" shot.png 0");
        List<String> shown = texts(screen, 300, 200);
        assertTrue(shown.containsAll(List.of("Cha - Online", "Player: hello", "Cha: hey you", "Cha: [Screenshot] shot.png")), shown.toString());
        GuiGraphicsExtractor hud = new GuiGraphicsExtractor(640, 360);
        ChatPopup.render(hud, client);
        assertEquals(List.of("Message from Cha", "[Screenshot] shot.png"), hud.texts());

        // Emptied first, so the check below sees only what the blank send produced.
        inbox("Cha");
        " ".codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
        // A lone space counts as blank, so Enter sends nothing.
        screen.keyPressed(new KeyEvent(257, 257, 0));
        assertEquals(List.of(), inbox("Cha"), "a blank message sends nothing");
        EmoteSelectPreferences.removeFriend("Cha");
    }

    @Test
    void friendActionsAskForLocationOpenTheChatAndRemove() {
        Main.handle("join Act");
        EmoteSelectPreferences.addFriend("Act");
        client.gui.setScreen(new FriendActionScreen("Act"));
        // The 220 x 164 panel is centred in the 640 x 360 window; its buttons start at y 146, 26 apart.
        client.gui.screen().mouseClicked(click(320, 176), false);
        // The buttons are at y 146, 172 and 198. The click at 176 hits the second button, which
        // sends Act an incoming location request from Player with an empty location.
        assertEquals(List.of(new LocationEventPayload("incoming", "Player", "")), inbox("Act"));
        // Act accepts and sends its coordinates string, which is stored as Act's shared location.
        Main.handle("as Act location_request accept Player \"X: 1 Y: 70 Z: 2\"");
        assertEquals("X: 1 Y: 70 Z: 2", EmoteSelectPreferences.sharedLocation("Act"));
        // The click at 150 hits the first button, which opens the chat with Act already selected.
        client.gui.screen().mouseClicked(click(320, 150), false);
        assertInstanceOf(FriendChatScreen.class, client.gui.screen());
        assertTrue(Main.frame().texts().contains("Act - Online"));
        client.gui.setScreen(new FriendActionScreen("Act"));
        // The click at 202 hits the third button, which removes the friend and returns to the main
        // screen on its Friends tab.
        client.gui.screen().mouseClicked(click(320, 202), false);
        assertFalse(EmoteSelectPreferences.isFriend("Act"));
        assertInstanceOf(EmoteSelectScreen.class, client.gui.screen(), "back on the Friends tab");
        client.gui.setScreen(null);
    }

    @Test
    void aFriendIsMarkedSeenWhileOnline() {
        EmoteSelectPreferences.addFriend("Sna");
        // A tick while the friend is offline leaves lastSeen at 0; after the join, the next tick
        // records a time.
        Main.tick(1);
        assertEquals(0L, EmoteSelectPreferences.lastSeen("Sna"));
        Main.handle("join Sna");
        Main.tick(1);
        assertTrue(EmoteSelectPreferences.lastSeen("Sna") > 0L);
        EmoteSelectPreferences.removeFriend("Sna");
    }
}
