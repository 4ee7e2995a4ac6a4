/*
 * Holds all client-side state for battles with friends in static fields; nothing is instantiated.
 * A sent challenge is stored in STARTING as true, and a received one goes into INCOMING until
 * accept moves it into STARTING as false. When the server relays "accepted", the matching STARTING
 * entry is taken out and open() shows the game screen. That screen becomes the running match, so
 * "move" events from that friend for that game are handed to it until ended() clears it. Outgoing
 * actions go through send(), which drops them silently when the payload cannot be sent.
 */
package com.example.emoteselect.client;

import com.example.emoteselect.network.BattleEventPayload;
import com.example.emoteselect.network.BattleRequestPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Battles against friends: the open challenges, the running match and the BattleRequestPayload /
 * BattleEventPayload exchange the server relays. The challenger moves first.
 */
public final class FriendBattleManager {
    /** Challenges from other players, oldest first, until accepted or declined. */
    private static final List<Challenge> INCOMING = new ArrayList<>();
    /** Challenges this side sent or accepted, by key(), waiting for "accepted": true where this side moves first. */
    private static final Map<String, Boolean> STARTING = new HashMap<>();
    /**
     * The single match that receives relayed moves, or null when there is none; opening a new
     * match replaces it.
     */
    private static BattleScreen running;

    private FriendBattleManager() {
    }

    public enum BattleGame {
        BATTLESHIPS("battleships"),
        TIC_TAC_TOE("tic_tac_toe");

        private final String id;

        BattleGame(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }

        public String label() {
            // The translation key is built from the id, for example "games.tic_tac_toe".
            return ClientTranslations.get("games." + id);
        }

        /** The game with this id, or null for an id no game has. */
        public static BattleGame byId(String id) {
            // Scans every constant; an unknown id matches nothing, and so does a null id.
            for (BattleGame game : values()) {
                if (game.id.equals(id)) {
                    return game;
                }
            }
            return null;
        }
    }

    /** A challenge from player to the game. */
    public record Challenge(String player, BattleGame game) {
        private String key() {
            // Lower-cases the name with the root locale, so "Alex" and "alex" share one entry, for
            // example "alex|battleships".
            return player.toLowerCase(Locale.ROOT) + "|" + game.id();
        }
    }

    public static List<Challenge> incoming() {
        // Returns an unmodifiable snapshot, so a caller can accept or decline while it walks the
        // list.
        return List.copyOf(INCOMING);
    }

    static void challenge(String friend, BattleGame game) {
        // The entry is stored before sending, so the answer finds it whenever it arrives;
        // challenging the same friend to the same game again overwrites that one key.
        STARTING.put(new Challenge(friend, game).key(), true);
        send("request", friend, game, "");
        tell("games.challenge_sent", friend, game.label());
    }

    static void accept(Challenge challenge) {
        // remove() returns false for a challenge already answered, so a second click sends no
        // second message.
        if (INCOMING.remove(challenge)) {
            // false: the side that accepts moves second.
            STARTING.put(challenge.key(), false);
            send("accept", challenge.player(), challenge.game(), "");
        }
    }

    static void decline(Challenge challenge) {
        if (INCOMING.remove(challenge)) {
            send("decline", challenge.player(), challenge.game(), "");
        }
    }

    static void sendMove(BattleScreen screen, String data) {
        send("move", screen.friend, screen.game, data);
    }

    /** The match is over or left; later moves from that friend are dropped. */
    static void ended(BattleScreen screen) {
        // Compares identity, so an older screen that ends late cannot clear a newer match.
        if (running == screen) {
            running = null;
        }
    }

    static void receive(BattleEventPayload payload) {
        BattleGame game = BattleGame.byId(payload.game());
        // An unknown game id drops the event before its action is looked at.
        if (game == null) {
            return;
        }
        Challenge challenge = new Challenge(payload.playerName(), game);
        switch (payload.action()) {
            case "incoming" -> {
                // Duplicates are not stored again, but the chat notice is shown for each event.
                if (!INCOMING.contains(challenge)) {
                    INCOMING.add(challenge);
                }
                tell("games.challenge_incoming", challenge.player(), game.label());
            }
            case "accepted" -> {
                // Taking the entry out makes a repeated "accepted" open nothing; null means this
                // side neither sent nor accepted this challenge.
                Boolean first = STARTING.remove(challenge.key());
                if (first != null) {
                    open(challenge, first);
                }
            }
            // The decliner hears "declined" too, but only the challenger waits for an answer.
            case "declined" -> {
                if (STARTING.remove(challenge.key()) != null) {
                    tell("games.challenge_declined", challenge.player(), game.label());
                }
            }
            case "move" -> {
                // Moves from any other player or for another game are ignored.
                if (running != null && running.game == game && running.friend.equalsIgnoreCase(challenge.player())) {
                    running.receive(payload.data());
                }
            }
            // Unknown actions are ignored.
            default -> {
            }
        }
    }

    private static void open(Challenge challenge, boolean first) {
        Minecraft client = Minecraft.getInstance();
        // If a battle screen is on top, its parent is reused, so the new match does not stack on
        // the old battle screen.
        Screen parent = client.gui.screen() instanceof BattleScreen battle ? battle.parent : client.gui.screen();
        // Battleships has its own screen class; every other game goes to BotBattleScreen, which is
        // given the game.
        BattleScreen screen = challenge.game() == BattleGame.BATTLESHIPS
                ? new BattleshipsBotScreen(challenge.player(), first, parent)
                : new BotBattleScreen(challenge.game(), challenge.player(), first, parent);
        running = screen;
        client.gui.setScreen(screen);
    }

    private static void send(String action, String player, BattleGame game, String data) {
        // When the connection cannot take this payload type, the action is dropped without an
        // error.
        if (ClientPlayNetworking.canSend(BattleRequestPayload.TYPE)) {
            ClientPlayNetworking.send(new BattleRequestPayload(action, player, game.id(), data));
        }
    }

    private static void tell(String key, Object... args) {
        Minecraft client = Minecraft.getInstance();
        // Outside a world there is no player, and the notice is skipped.
        if (client.player != null) {
            client.player.displayClientMessage(Component.literal(ClientTranslations.get(key, args)), false);
        }
    }
}
