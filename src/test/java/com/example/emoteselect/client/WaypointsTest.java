/*
 * Tests the waypoint panel, sharing with a friend and the in-world labels by driving the booted
 * client with key, click, type and teleport inputs, then comparing stored waypoints and drawn
 * texts. The clear method runs before and after each test, so each one starts with no screen, no
 * waypoints and the player at 0.5 64 0.5, which the expected positions depend on.
 */
package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.emoteselect.client.EmoteSelectPreferences.Waypoint;
import com.example.emoteselect.network.ShareEventPayload;
import com.example.emoteselect.network.ShareRequestPayload;
import java.util.List;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Waypoints: the panel the waypoints key opens, shares with friends, and the labels in the world. */
class WaypointsTest {
    private static final String OVERWORLD = "minecraft:overworld";
    private final Minecraft client = Main.boot();

    @BeforeEach
    @AfterEach
    void clear() {
        client.gui.setScreen(null);
        client.player.setPos(0.5, 64.0, 0.5);
        EmoteSelectPreferences.waypoints().forEach(EmoteSelectPreferences::removeWaypoint);
    }

    private static void input(String... lines) {
        for (String line : lines) Main.handle(line);
    }

    @Test
    void waypointsAreAddedAtThePlayerNamedOrNotInTheChosenColourAndRemoved() {
        Main.handle("key waypoints");
        assertInstanceOf(WaypointsScreen.class, client.gui.screen());
        // The 286 x 190 panel at 177,85: the name field at 193,116, the colour swatch at 331, + at 353;
        // cards 32 px apart from y 151, their x at 401,158.
        input("click 200 120", "type Homex", "press 259", "press 257", "tp 30.7 70 -40.2", "click 360 120", "click 360 120", "click 340 120");
        // Typing Homex then pressing key 259 leaves Home, and 257 adds it at the player's block
        // 0,64,0. After the teleport the unnamed one gets the floored 30,70,-41, with -40.2 going
        // to -41. The click at 340,120 opens the colour picker.
        assertInstanceOf(ColorPickerScreen.class, client.gui.screen());
        // The picker's hue bar from 212,137 (a third along is green); Done at 212,227.
        input("click 272 140", "click 212 227", "click 360 120", "type Green", "press 257");
        // The hue-bar click is 60 px in, a third of the bar, so hue 120: the Green waypoint gets
        // 0xFF00FF00 and the earlier ones 0xFF65C7FF.
        assertEquals(List.of(new Waypoint("Home", 0xFF65C7FF, OVERWORLD, 0, 64, 0, false),
                new Waypoint("", 0xFF65C7FF, OVERWORLD, 30, 70, -41, false),
                new Waypoint("Green", 0xFF00FF00, OVERWORLD, 30, 70, -41, false)), EmoteSelectPreferences.waypoints());
        assertTrue(Main.frame().texts().containsAll(List.of("Home", "Unnamed waypoint", "30 70 -41", "Green")));
        // Cards start at y 151 and are 32 px apart, so y 194 lies in the second card, whose x 401
        // button removes the unnamed waypoint.
        Main.handle("click 405 194");
        assertEquals(List.of("Home", "Green"), EmoteSelectPreferences.waypoints().stream().map(Waypoint::name).toList());
        // After Escape the field no longer has focus, so the typed z never reaches it.
        input("click 200 120", "type Mine", "press 256", "type z");
        assertTrue(Main.frame().texts().contains("Mine"), "Escape leaves the name and keeps it");
    }

    @Test
    void aWaypointSharedWithAFriendArrivesInTheirListMarkedReceivedButOtherDataIsDropped() {
        Main.handle("join Wpa");
        EmoteSelectPreferences.addFriend("Wpa");
        Waypoint base = new Waypoint("Base", 0xFFFF0000, OVERWORLD, 5, 64, -3, false);
        EmoteSelectPreferences.addWaypoint("Base", 0xFFFF0000, OVERWORLD, 5, 64, -3, false);
        // The first card's share icon at 377,156; then Wpa, the first row of the friend panel at 222,112.
        input("key waypoints", "click 380 160", "click 230 117");
        ServerPlayer wpa = Main.server().getPlayerList().getPlayerByName("Wpa");
        // The share reaches Wpa as an event carrying the kind, the local player as sender, the
        // waypoint name and the data a receiver sends back.
        ShareEventPayload got = (ShareEventPayload) wpa.inbox.removeLast();
        assertEquals(List.of("waypoint", "Player", "Base"), List.of(got.kind(), got.senderName(), got.itemName()));

        // Wpa's client sends the same data back.
        EmoteSelectPreferences.removeWaypoint(base);
        // Removing Base first means the list afterwards holds only what the request adds, a copy
        // whose last field, received, is true.
        ServerPlayNetworking.receive(wpa, Main.server(), new ShareRequestPayload("waypoint", "Player", "Base", got.data()));
        assertEquals(List.of(new Waypoint("Base", 0xFFFF0000, OVERWORLD, 5, 64, -3, true)), EmoteSelectPreferences.waypoints());
        client.gui.setScreen(null);
        assertTrue(Main.frame().texts().containsAll(List.of("Waypoint from Wpa", "Base")));
        // Text that isn't JSON and an empty JSON object are both dropped.
        input("as Wpa share_request waypoint Player Bad nonsense", "as Wpa share_request waypoint Player Bad {}");
        assertEquals(1, EmoteSelectPreferences.waypoints().size());
        EmoteSelectPreferences.removeFriend("Wpa");
        Main.handle("leave Wpa");
    }

    @Test
    void labelsShowNameAndDistanceOfThisDimensionsWaypointsInRangeOverADarkShadow() {
        // Four waypoints: the renderer keeps its list for 500 ms while their number stays the same.
        EmoteSelectPreferences.addWaypoint("Home", 0xFF65C7FF, OVERWORLD, 0, 64, 10, false);
        EmoteSelectPreferences.addWaypoint("", 0xFF00FF00, OVERWORLD, -3, 63, 0, false);
        // Far is 3000 blocks away and Portal is in the nether, so neither gets a label.
        EmoteSelectPreferences.addWaypoint("Far", 0xFF00FF00, OVERWORLD, 3000, 64, 0, false);
        EmoteSelectPreferences.addWaypoint("Portal", 0xFF00FF00, "minecraft:the_nether", 0, 64, 10, false);
        Main.frame();
        // Each label is drawn twice, first in ff000000 as the shadow and then in its own colour;
        // the empty name shows as Unnamed waypoint.
        assertEquals(List.of("◆ Home 10m ff000000", "◆ Home 10m ff65c7ff", "◆ Unnamed waypoint 3m ff000000", "◆ Unnamed waypoint 3m ff00ff00"),
                Main.world.texts.stream().map(t -> t.text() + " " + Integer.toHexString(t.color())).toList());
        Main.handle("key waypoints");
        Main.frame();
        assertEquals(List.of(), Main.world.texts, "hidden while a screen is open");
    }
}
