package com.example.emoteselect.client;

import net.minecraft.resources.Identifier;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Images fetched over HTTP, once per URL. bytes(url) gives the download (the same future on every
 * call; it fails for an answer other than 200); texture(url) is null until the download is done,
 * then the registered texture, or null for good if it failed or is no PNG.
 */
public final class RemoteImageTextureCache {
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).followRedirects(HttpClient.Redirect.NORMAL).build();
    private static final Map<String, CompletableFuture<byte[]>> DOWNLOADS = new ConcurrentHashMap<>();
    private static final Map<String, Optional<Identifier>> TEXTURES = new ConcurrentHashMap<>();

    private RemoteImageTextureCache() {
    }

    /** Starts or continues the download; call on the render thread, as it registers the texture. */
    public static Identifier texture(String url) {
        Optional<Identifier> texture = TEXTURES.get(url);
        if (texture != null) {
            return texture.orElse(null);
        }
        CompletableFuture<byte[]> download = bytes(url);
        if (!download.isDone()) {
            return null;
        }
        texture = download.isCompletedExceptionally()
                ? Optional.empty()
                : Optional.ofNullable(SkinTextures.register("remote/" + UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)), download.join()));
        TEXTURES.put(url, texture);
        return texture.orElse(null);
    }

    public static CompletableFuture<byte[]> bytes(String url) {
        return DOWNLOADS.computeIfAbsent(url, key -> {
            try {
                HttpRequest request = HttpRequest.newBuilder(URI.create(key)).timeout(Duration.ofSeconds(20)).GET().build();
                return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray()).thenApply(response -> {
                    if (response.statusCode() != 200) {
                        throw new IllegalStateException("HTTP " + response.statusCode() + " for " + key);
                    }
                    return response.body();
                });
            } catch (IllegalArgumentException exception) {
                return CompletableFuture.failedFuture(exception);
            }
        });
    }
}
