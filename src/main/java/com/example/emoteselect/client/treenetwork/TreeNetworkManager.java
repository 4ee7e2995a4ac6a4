package com.example.emoteselect.client.treenetwork;

import com.google.gson.JsonObject;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

/**
 * The mod's own network (base URL from the setting emoteselect.treeNetworkUrl): tells other
 * players of the mod about this player's changes. Messages are sent in the background; one that
 * fails is only logged.
 */
public final class TreeNetworkManager {
    private static final TreeNetworkManager INSTANCE = new TreeNetworkManager();

    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private TreeNetworkManager() {
    }

    public static TreeNetworkManager instance() {
        return INSTANCE;
    }

    /** POST /network/skin-changed {uuid, name, changedAt}: this player's skin changed at that time. */
    public void publishLocalSkinChanged(long epochMillis) {
        User user = Minecraft.getInstance().getUser();
        if (user == null) {
            return;
        }
        JsonObject event = new JsonObject();
        event.addProperty("uuid", String.valueOf(user.getProfileId()));
        event.addProperty("name", user.getName());
        event.addProperty("changedAt", epochMillis);
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("emoteselect.treeNetworkUrl", "https://network.example") + "/network/skin-changed"))
                    .timeout(Duration.ofSeconds(20)).header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(event.toString())).build();
            http.sendAsync(request, HttpResponse.BodyHandlers.discarding()).whenComplete((response, failure) -> {
                if (failure != null || response.statusCode() / 100 != 2) {
                    System.err.println("[TREE_NETWORK] Skin change not published: " + (failure != null ? failure : "HTTP " + response.statusCode()));
                }
            });
        } catch (IllegalArgumentException exception) {
            System.err.println("[TREE_NETWORK] Skin change not published: " + exception);
        }
    }
}
