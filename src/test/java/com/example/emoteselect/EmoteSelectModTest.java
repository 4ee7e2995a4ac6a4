/*
 * Drives the server-side payload handlers end to end. Each test joins numbered players, feeds
 * payloads to the server as if one player sent them, and reads back what other players' inboxes
 * collected. Reading consumes only the payload type asked for, so a later assertion on that type
 * sees only what arrived since the last read. Other types stay queued. Because players from other
 * tests may still be joined, checks filter by entity id or assert on specific players rather than
 * counting everything.
 */
package com.example.emoteselect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.emoteselect.network.*;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.main.Main;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The server half, started by the host through fabric.mod.json, with stand-in players joined to its server. */
class EmoteSelectModTest {
    /**
     * Static so names stay unique across all test methods in the run. JUnit builds a new instance
     * per test, so an instance field would restart at P1 and clash with players already joined.
     */
    private static final AtomicInteger NAMES = new AtomicInteger();
    private final MinecraftServer server = Main.server();

    /**
     * Each call joins a fresh player named "P" plus the next counter value; the first join in a
     * run is P1.
     */
    private ServerPlayer join() {
        return server.join("P" + NAMES.incrementAndGet());
    }

    /**
     * Hands the payload to ServerPlayNetworking.receive with the given player as sender. This runs
     * the same handler a real client packet would reach.
     */
    private void send(ServerPlayer from, CustomPacketPayload payload) {
        ServerPlayNetworking.receive(from, server, payload);
    }

    /**
     * Collects every queued payload of the given type, then removes exactly those. For example, an
     * inbox holding two EmoteSyncPayloads and one NametagCustomizationPayload returns the two
     * syncs and keeps the nametag for a later read.
     */
    private static <T> List<T> received(ServerPlayer player, Class<T> type) {
        List<T> out = player.inbox.stream().filter(type::isInstance).map(type::cast).toList();
        player.inbox.removeIf(type::isInstance);
        return out;
    }

    /**
     * The profile name is what requests use as a target and what the server writes into events as
     * the sender.
     */
    private static String name(ServerPlayer player) {
        return player.getGameProfile().name();
    }

    /**
     * Checks the emote relay. A known id and the stop-all "" reach everyone in the level including
     * the sender, while unknown ids, with or without "stop:", are dropped.
     */
    @Test
    void emoteRequestsReachEveryPlayerInTheLevelIncludingTheSender() {
        ServerPlayer a = join();
        ServerPlayer b = join();
        send(a, new EmoteRequestPayload("dance"));
        assertEquals(List.of(new EmoteSyncPayload(a.getId(), "dance")), received(a, EmoteSyncPayload.class));
        assertEquals(List.of(new EmoteSyncPayload(a.getId(), "dance")), received(b, EmoteSyncPayload.class));
        send(a, new EmoteRequestPayload(""));
        assertEquals(List.of(new EmoteSyncPayload(a.getId(), "")), received(b, EmoteSyncPayload.class));
        // Neither of these two requests may reach b, so b's EmoteSync list must be empty after
        // both.
        send(a, new EmoteRequestPayload("no_such_emote"));
        send(a, new EmoteRequestPayload("stop:no_such_emote"));
        assertEquals(List.of(), received(b, EmoteSyncPayload.class));
    }

    /**
     * Checks which cosmetics the server remembers. strohhut is stopped before the late join,
     * aura_blaze replaces aura_wither because only one aura is kept, and dance is not a cosmetic,
     * so five ids remain in sorted order.
     */
    @Test
    void lateJoinerSeesRememberedCosmeticsOnlyOneAuraAndNothingAfterStopOrDisconnect() {
        ServerPlayer wearer = join();
        send(wearer, new EmoteRequestPayload("strohhut"));
        send(wearer, new EmoteRequestPayload("huhn_cosmetic"));
        List.of("astronauten_hut", "two_d", "void_wing").forEach(id -> send(wearer, new EmoteRequestPayload(id)));
        send(wearer, new EmoteRequestPayload("aura_wither"));
        send(wearer, new EmoteRequestPayload("aura_blaze"));
        send(wearer, new EmoteRequestPayload("dance"));
        send(wearer, new EmoteRequestPayload("stop:strohhut"));
        // The sender also receives the relayed stop, so the echo to self covers stop commands too.
        assertTrue(received(wearer, EmoteSyncPayload.class).contains(new EmoteSyncPayload(wearer.getId(), "stop:strohhut")));
        // entityId 0 is sent on purpose. The assertion below expects the server to substitute the
        // wearer's real id.
        send(wearer, new NametagCustomizationPayload(0, "diamond", "LEFT", "none", 1200, 900));

        ServerPlayer late = join();
        // Filtering on the wearer's id ignores replays about any other player who is still joined.
        List<String> seen = received(late, EmoteSyncPayload.class).stream()
                .filter(sync -> sync.entityId() == wearer.getId()).map(EmoteSyncPayload::emoteId).sorted().toList();
        assertEquals(List.of("astronauten_hut", "aura_blaze", "huhn_cosmetic", "two_d", "void_wing"), seen);
        assertEquals(List.of(new NametagCustomizationPayload(wearer.getId(), "diamond", "LEFT", "none", 1200, 900)),
                received(late, NametagCustomizationPayload.class));

        // Who travels to another dimension sees what the players there have on, and they see the traveller's.
        Main.handle("travel " + name(late) + " the_nether");
        // With late in the nether and wearer in the overworld, the new strohhut must not reach
        // late.
        send(wearer, new EmoteRequestPayload("strohhut"));
        assertEquals(List.of(), received(late, EmoteSyncPayload.class));
        Main.handle("travel " + name(late) + " overworld");
        // Returning to the overworld replays the wearer's cosmetics to late, including the
        // strohhut added meanwhile, and exactly one nametag.
        assertTrue(received(late, EmoteSyncPayload.class).contains(new EmoteSyncPayload(wearer.getId(), "strohhut")));
        assertEquals(1, received(late, NametagCustomizationPayload.class).size());
        Main.handle("travel " + name(late) + " the_nether");
        // Moving the wearer into late's dimension triggers the same replay from the other
        // direction.
        Main.handle("travel " + name(wearer) + " the_nether");
        assertTrue(received(late, EmoteSyncPayload.class).contains(new EmoteSyncPayload(wearer.getId(), "strohhut")));
        assertEquals(1, received(late, NametagCustomizationPayload.class).size());
        Main.handle("travel " + name(late) + " overworld");

        // After the disconnect the server must forget the wearer, so a new joiner gets no syncs
        // for that id and no remembered nametag.
        server.disconnect(wearer);
        ServerPlayer later = join();
        assertTrue(received(later, EmoteSyncPayload.class).stream().noneMatch(sync -> sync.entityId() == wearer.getId()));
        assertEquals(List.of(), received(later, NametagCustomizationPayload.class));
    }

    /**
     * Covers the payload path and the emoteselect_friend command, which report to players through
     * the same FriendEventPayload.
     */
    @Test
    void friendRequestsAndTheFriendCommand() throws Exception {
        ServerPlayer a = join();
        ServerPlayer b = join();
        // The padded target name is trimmed before lookup; otherwise b would receive nothing.
        send(a, new FriendRequestPayload("request", " " + name(b) + " "));
        assertEquals(List.of(new FriendEventPayload("incoming", name(a))), received(b, FriendEventPayload.class));
        send(b, new FriendRequestPayload("accept", name(a)));
        assertEquals(List.of(new FriendEventPayload("accepted", name(b))), received(a, FriendEventPayload.class));
        assertEquals(List.of(new FriendEventPayload("accepted", name(a))), received(b, FriendEventPayload.class));
        // A decline notifies only the requester. b's list at the next read holds just the
        // command's accepted event, which shows b got no declined copy.
        send(b, new FriendRequestPayload("decline", name(a)));
        assertEquals(List.of(new FriendEventPayload("declined", name(b))), received(a, FriendEventPayload.class));
        // An unknown name produces no event for anyone, and no exception escapes.
        send(a, new FriendRequestPayload("request", "Nobody"));

        // The command returns 1 when the named player is online and 0 when not, as the "Nobody"
        // case below shows.
        assertEquals(1, server.runCommand(b, "emoteselect_friend accept " + name(a)));
        assertEquals(List.of(new FriendEventPayload("accepted", name(b))), received(a, FriendEventPayload.class));
        assertEquals(List.of(new FriendEventPayload("accepted", name(a))), received(b, FriendEventPayload.class));
        assertEquals(1, server.runCommand(b, "emoteselect_friend decline " + name(a)));
        assertEquals(List.of(new FriendEventPayload("declined", name(b))), received(a, FriendEventPayload.class));
        assertEquals(0, server.runCommand(b, "emoteselect_friend accept Nobody"));
    }

    /**
     * A location accept carries the accepter's text unchanged. A decline sends "declined" with
     * empty data even though its request carried "ignored".
     */
    @Test
    void locationRequestsCarryThePositionOnAccept() {
        ServerPlayer asker = join();
        ServerPlayer friend = join();
        send(asker, new LocationRequestPayload("request", name(friend), ""));
        assertEquals(List.of(new LocationEventPayload("incoming", name(asker), "")), received(friend, LocationEventPayload.class));
        send(friend, new LocationRequestPayload("accept", name(asker), "X: 10 Y: 64 Z: -3"));
        send(friend, new LocationRequestPayload("decline", name(asker), "ignored"));
        assertEquals(List.of(new LocationEventPayload("accepted", name(friend), "X: 10 Y: 64 Z: -3"),
                new LocationEventPayload("declined", name(friend), "")), received(asker, LocationEventPayload.class));
    }

    /**
     * Of the six shares, only the first two reach b. Waypoint data of exactly 2048 bytes passes
     * and 2049 is dropped; the kind "skin" is refused; a 65-character item name is refused; a
     * share aimed at oneself is dropped.
     */
    @Test
    void sharesKeepToTheirKindsLimitsAndNeverGoToOneself() {
        ServerPlayer a = join();
        ServerPlayer b = join();
        send(a, new ShareRequestPayload("waypoint", name(b), "Home", new byte[2048]));
        send(a, new ShareRequestPayload("sound", name(b), "beep.ogg", new byte[3000]));
        send(a, new ShareRequestPayload("waypoint", name(b), "Big", new byte[2049]));
        send(a, new ShareRequestPayload("skin", name(b), "x", new byte[1]));
        send(a, new ShareRequestPayload("sound", name(b), "x".repeat(65), new byte[1]));
        send(a, new ShareRequestPayload("waypoint", name(a), "Self", new byte[1]));
        List<ShareEventPayload> got = received(b, ShareEventPayload.class);
        assertEquals(List.of("waypoint:Home:2048", "sound:beep.ogg:3000"), got.stream()
                .map(e -> e.kind() + ":" + e.itemName() + ":" + e.data().length).toList());
        // The server fills in the sender's profile name on each delivered share.
        assertEquals(name(a), got.get(0).senderName());
        assertEquals(List.of(), received(a, ShareEventPayload.class));
    }

    /**
     * Private messages: the target gets "incoming" and the sender an "outgoing" echo, with the
     * padded text trimmed and timestamp 42 kept.
     */
    @Test
    void privateChatGoesToTheTargetWithAnEchoToTheSender() {
        ServerPlayer a = join();
        ServerPlayer b = join();
        send(a, new ChatRequestPayload(name(b), " hi ", "", 42L));
        assertEquals(List.of(new ChatEventPayload(a.getUUID().toString(), name(a), name(a), "hi", "", 42L, "incoming")),
                received(b, ChatEventPayload.class));
        assertEquals(List.of(new ChatEventPayload(b.getUUID().toString(), name(b), name(a), "hi", "", 42L, "outgoing")),
                received(a, ChatEventPayload.class));
        // An empty target and a blank message without a screenshot are both dropped, so b's list
        // stays empty.
        send(a, new ChatRequestPayload("", "hi", "", 1L));
        send(a, new ChatRequestPayload(name(b), " ", "", 1L));
        assertEquals(List.of(), received(b, ChatEventPayload.class));
        // Text may be empty when a screenshot name is set, and timestamp 0 is replaced by a
        // positive one from the server.
        send(a, new ChatRequestPayload(name(b), "", "shot.png", 0L));
        ChatEventPayload shot = received(b, ChatEventPayload.class).get(0);
        assertEquals("shot.png", shot.screenshotName());
        assertTrue(shot.timestamp() > 0L);
    }

    /**
     * Unlike a friend decline, a battle accept and a battle decline both notify the two players. A
     * move reaches only the target, and a blank game name stops the request.
     */
    @Test
    void battleRequestsAcceptsDeclinesAndMoves() {
        ServerPlayer a = join();
        ServerPlayer b = join();
        send(a, new BattleRequestPayload("request", name(b), "battleships", ""));
        assertEquals(List.of(new BattleEventPayload("incoming", name(a), "battleships", "")), received(b, BattleEventPayload.class));
        send(b, new BattleRequestPayload("accept", name(a), "battleships", ""));
        assertEquals(List.of(new BattleEventPayload("accepted", name(b), "battleships", "")), received(a, BattleEventPayload.class));
        assertEquals(List.of(new BattleEventPayload("accepted", name(a), "battleships", "")), received(b, BattleEventPayload.class));
        send(a, new BattleRequestPayload("move", name(b), "battleships", "3,4"));
        assertEquals(List.of(new BattleEventPayload("move", name(a), "battleships", "3,4")), received(b, BattleEventPayload.class));
        send(b, new BattleRequestPayload("decline", name(a), "battleships", ""));
        assertEquals(List.of(new BattleEventPayload("declined", name(b), "battleships", "")), received(a, BattleEventPayload.class));
        assertEquals(List.of(new BattleEventPayload("declined", name(a), "battleships", "")), received(b, BattleEventPayload.class));
        send(a, new BattleRequestPayload("request", name(b), " ", ""));
        assertEquals(List.of(), received(b, BattleEventPayload.class));
    }

    /**
     * Only "play" with a real track and "stop" get through. The display name " " + 90 "n" is
     * trimmed to 90 characters and then cut to 80, and the DJ receives nothing back.
     */
    @Test
    void musicReachesTheOthersNotTheSender() {
        ServerPlayer dj = join();
        ServerPlayer listener = join();
        send(dj, new TreeMusicRequestPayload("play", "music.creative", " " + "n".repeat(90)));
        send(dj, new TreeMusicRequestPayload("play", " ", "no track"));
        send(dj, new TreeMusicRequestPayload("pause", "music.creative", ""));
        send(dj, new TreeMusicRequestPayload("stop", "", ""));
        assertEquals(List.of(new TreeMusicSyncPayload(dj.getId(), "play", "music.creative", "n".repeat(80)),
                new TreeMusicSyncPayload(dj.getId(), "stop", "", "")), received(listener, TreeMusicSyncPayload.class));
        assertEquals(List.of(), received(dj, TreeMusicSyncPayload.class));
    }

    /**
     * Scales are clamped: 9000 becomes 1750 and 1 becomes 500.
     */
    @Test
    void nametagScalesAreClampedAndAnEmptyCustomisationIsForgotten() {
        ServerPlayer a = join();
        ServerPlayer b = join();
        send(a, new NametagCustomizationPayload(0, "star", "RIGHT", "gold", 9000, 1));
        assertEquals(List.of(new NametagCustomizationPayload(a.getId(), "star", "RIGHT", "gold", 1750, 500)),
                received(b, NametagCustomizationPayload.class));
        // A 1005 scale is inside the range and passes unchanged. This icon "none", empty-frame set
        // is still relayed but wipes the remembered entry, so a fresh joiner receives no nametag.
        send(a, new NametagCustomizationPayload(0, "none", "ABOVE", "", 1005, 1000));
        assertEquals(List.of(new NametagCustomizationPayload(a.getId(), "none", "ABOVE", "", 1005, 1000)),
                received(b, NametagCustomizationPayload.class));
        assertEquals(List.of(), received(join(), NametagCustomizationPayload.class));
    }

    /**
     * The title is cut from 130 to 120 characters with its colours kept, and a blank title is
     * dropped. For visits, the client's playerName and entityId are replaced, " Spawn " is
     * trimmed, an empty area name is dropped, and the sender gets no echo.
     */
    @Test
    void areaTitlesAndVisitsAreCutAndEmptyOnesDropped() {
        ServerPlayer a = join();
        ServerPlayer b = join();
        send(a, new TreeAreaTitlePayload(0, "t".repeat(130), "", 0xFF00FF00, 0xFFFFFFFF, "TREE", "FADE"));
        send(a, new TreeAreaTitlePayload(0, " ", "", 1, 2, "TREE", "FADE"));
        assertEquals(List.of(new TreeAreaTitlePayload(a.getId(), "t".repeat(120), "", 0xFF00FF00, 0xFFFFFFFF, "TREE", "FADE")),
                received(b, TreeAreaTitlePayload.class));
        send(a, new TreeAreaVisitPayload(0, "ignored", "area-1", " Spawn "));
        send(a, new TreeAreaVisitPayload(0, "", "area-2", ""));
        assertEquals(List.of(new TreeAreaVisitPayload(a.getId(), name(a), "area-1", "Spawn")), received(b, TreeAreaVisitPayload.class));
        assertEquals(List.of(), received(a, TreeAreaVisitPayload.class));
    }

    /**
     * Exactly 2 MiB with the sender's own UUID is relayed. A foreign UUID and an empty array are
     * both dropped, so b sees one payload that keeps its slim flag.
     */
    @Test
    void skinSyncOnlyForTheSendersOwnUuidAndSize() {
        ServerPlayer a = join();
        ServerPlayer b = join();
        send(a, new TreeSkinSyncPayload(a.getUUID(), new byte[2 * 1024 * 1024], true));
        send(a, new TreeSkinSyncPayload(UUID.randomUUID(), new byte[10], false));
        send(a, new TreeSkinSyncPayload(a.getUUID(), new byte[0], false));
        List<TreeSkinSyncPayload> got = received(b, TreeSkinSyncPayload.class);
        assertEquals(1, got.size());
        assertEquals(a.getUUID(), got.get(0).playerUuid());
        assertEquals(2 * 1024 * 1024, got.get(0).skinBytes().length);
        assertTrue(got.get(0).slim());
    }
}
