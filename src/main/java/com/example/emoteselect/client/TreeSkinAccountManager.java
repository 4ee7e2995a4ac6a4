/*
 * Sends skin changes to the account service as authenticated HTTP calls on one shared client and
 * returns their results as futures. uploadSkinBytes builds a multipart body, setSkin feeds it a
 * file from the skin library, and resetSkin sends a DELETE. All three end in send, which checks
 * the session token, builds the request and maps the status code through result. A missing token,
 * bad URL, unreadable file or failed call each resolve to an error value instead of an exception.
 */
package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * Changes the signed-in account's skin through the game's account service (base URL from the
 * setting emoteselect.accountServiceUrl), with the session's access token. The futures complete
 * normally: success, or the TreeSkinError the service's answer maps to.
 */
public final class TreeSkinAccountManager {
    /**
     * One client for every call; only the connect step is bounded here, and send bounds each whole
     * request to 30 s.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private TreeSkinAccountManager() {
    }

    /** error() is null on success. */
    public record SkinChangeResult(boolean success, TreeSkinError error) {
        static SkinChangeResult failed(TreeSkinError error) {
            return new SkinChangeResult(false, error);
        }
    }

    /** Uploads the PNG as the account's skin: POST /minecraft/profile/skins, multipart variant + file. */
    public static CompletableFuture<SkinChangeResult> uploadSkinBytes(byte[] png, String fileName, boolean slim) {
        // A random boundary, so the skin bytes are unlikely to contain it and end a part early.
        String boundary = "emoteselect-" + UUID.randomUUID();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Quotes are removed from the file name so it can't close the quoted filename parameter.
        body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"variant\"\r\n\r\n" + (slim ? "slim" : "classic")
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName.replace("\"", "")
                + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        // A null image sends an empty file part; the service's answer then decides the result.
        body.writeBytes(png == null ? new byte[0] : png);
        body.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return send("skins", "multipart/form-data; boundary=" + boundary, HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
    }

    public static CompletableFuture<SkinChangeResult> setSkin(TreeSkinLibrary.TreeSkin skin) {
        try {
            return uploadSkinBytes(Files.readAllBytes(skin.file()), skin.file().getFileName().toString(), skin.slim());
        } catch (IOException exception) {
            // An unreadable file resolves to INVALID_SKIN without sending any request.
            return CompletableFuture.completedFuture(SkinChangeResult.failed(TreeSkinError.INVALID_SKIN));
        }
    }

    /** Back to the default skin: DELETE /minecraft/profile/skins/active. */
    public static CompletableFuture<SkinChangeResult> resetSkin() {
        // With no content type and no body, send issues a DELETE.
        return send("skins/active", null, null);
    }

    static String accountServiceUrl() {
        return SkinBrowseService.setting("accountServiceUrl", "https://api.minecraftservices.com");
    }

    private static CompletableFuture<SkinChangeResult> send(String path, String contentType, HttpRequest.BodyPublisher body) {
        User user = Minecraft.getInstance().getUser();
        // Without a usable token nothing is sent.
        if (user == null || user.getAccessToken() == null || user.getAccessToken().isBlank()) {
            return CompletableFuture.completedFuture(SkinChangeResult.failed(TreeSkinError.AUTHENTICATION_FAILED));
        }
        HttpRequest.Builder request;
        try {
            request = HttpRequest.newBuilder(URI.create(accountServiceUrl() + "/minecraft/profile/" + path))
                    .timeout(Duration.ofSeconds(30)).header("Authorization", "Bearer " + user.getAccessToken());
        } catch (IllegalArgumentException exception) {
            // URI.create throws on a malformed base URL from the setting; that resolves to
            // NETWORK_ERROR.
            return CompletableFuture.completedFuture(SkinChangeResult.failed(TreeSkinError.NETWORK_ERROR));
        }
        request = body == null ? request.DELETE() : request.header("Content-Type", contentType).POST(body);
        // The response body is discarded; only the status code decides the result.
        return HTTP.sendAsync(request.build(), HttpResponse.BodyHandlers.discarding())
                .thenApply(response -> result(response.statusCode()))
                .exceptionally(failure -> SkinChangeResult.failed(TreeSkinError.NETWORK_ERROR));
    }

    private static SkinChangeResult result(int status) {
        // Any 2xx counts: 200 and 204 both give status / 100 = 2.
        if (status / 100 == 2) {
            return new SkinChangeResult(true, null);
        }
        return SkinChangeResult.failed(switch (status) {
            case 400 -> TreeSkinError.INVALID_SKIN;
            case 401 -> TreeSkinError.SESSION_EXPIRED;
            case 403 -> TreeSkinError.AUTHENTICATION_FAILED;
            case 429 -> TreeSkinError.RATE_LIMITED;
            // Any other status, such as 404 or 500, maps here.
            default -> TreeSkinError.SERVICE_UNAVAILABLE;
        });
    }
}
