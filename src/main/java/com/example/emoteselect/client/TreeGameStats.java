package com.example.emoteselect.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The finished battles, against bots and friends, kept as JSON in the user folder
 * (emoteselect/game-stats.json). Read on first use; written on every finished match. Only the
 * newest MAX_MATCHES stay.
 */
public final class TreeGameStats {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final int MAX_MATCHES = 100;
    private static List<Match> history;

    private TreeGameStats() {
    }

    /** result is "win", "loss" or "draw"; gameId a BattleGame id; opponent a player name or the bot's label. */
    public record Match(String result, String gameId, String opponent) {
    }

    private static final class Data {
        List<Match> history = new ArrayList<>();
    }

    /** The matches, oldest first. */
    public static List<Match> history() {
        return List.copyOf(matches());
    }

    static void record(String result, String gameId, String opponent) {
        List<Match> matches = matches();
        matches.add(new Match(result, gameId, opponent));
        if (matches.size() > MAX_MATCHES) {
            matches.removeFirst();
        }
        Data data = new Data();
        data.history = matches;
        try {
            Files.writeString(file(), GSON.toJson(data));
        } catch (IOException exception) {
            System.err.println("[TreeClient] Failed to save " + file() + ": " + exception);
        }
    }

    /**
     * An unreadable file gives an empty history. Matches of a game this version does not know are
     * left out, so every gameId in the history names a BattleGame.
     */
    private static List<Match> matches() {
        if (history == null) {
            history = new ArrayList<>();
            Path file = file();
            if (Files.isRegularFile(file)) {
                try {
                    Data data = GSON.fromJson(Files.readString(file), Data.class);
                    if (data != null && data.history != null) {
                        for (Match match : data.history) {
                            if (match != null && match.result() != null && match.opponent() != null
                                    && FriendBattleManager.BattleGame.byId(match.gameId()) != null) {
                                history.add(match);
                            }
                        }
                    }
                } catch (IOException | RuntimeException exception) {
                    System.err.println("[TreeClient] Failed to read " + file + ": " + exception);
                }
            }
        }
        return history;
    }

    private static Path file() {
        return TreeUserStorage.other("game-stats.json");
    }
}
