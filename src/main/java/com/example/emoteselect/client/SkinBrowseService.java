/*
 * Talks to three HTTP services through one shared client. A skin gallery gives paged searches, a
 * profile lookup turns a player name into an id, and a session service gives that id's textures.
 * Each public future has an exceptionally stage that turns failures, including bad status codes
 * and malformed JSON, into a fallback value. saveSkin reuses RemoteImageTextureCache's download,
 * then store writes the bytes into the library folder and records them with TreeSkinLibrary.
 * deleteLocalSkin removes a file synchronously. Service base URLs come from system properties read
 * through setting.
 */
package com.example.emoteselect.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

/**
 * Online skins: the skin gallery's search (base URL from the setting emoteselect.skinGalleryUrl),
 * a player's current skin by name (the game's profile lookup and session services), and saving a
 * skin into or deleting one from the local library. The futures complete normally on failure:
 * with an empty last page, null, or ERROR.
 */
public final class SkinBrowseService {
    /**
     * Shared by every request, with a 10-second connect timeout. get adds a 20-second overall
     * timeout to each request.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private SkinBrowseService() {
    }

    /** model is "SLIM" or "CLASSIC"; uuid identifies the skin (a gallery entry or a player). */
    public record SkinResult(String uuid, String name, String skinUrl, String model) {
    }

    /** nextCursor asks for the page after this one. */
    public record SearchPage(List<SkinResult> results, String nextCursor, boolean hasMore) {
    }

    public enum SaveResult {
        SAVED, DUPLICATE, ERROR
    }

    public enum DeleteResult {
        DELETED, FAILED
    }

    /** GET {gallery}/gallery/search?q=&cursor=&limit= answers {results: [SkinResult...], nextCursor, hasMore}. */
    public static CompletableFuture<SearchPage> search(String query, String cursor, int limit) {
        // encode turns a null query or cursor into an empty parameter, so the first page is asked
        // for with an empty cursor.
        String url = setting("skinGalleryUrl", "https://skins.example") + "/gallery/search?q=" + encode(query)
                + "&cursor=" + encode(cursor) + "&limit=" + limit;
        return get(url).thenApply(response -> {
            // Throwing here, like any JSON error below, reaches exceptionally and yields the empty
            // fallback page.
            if (response.statusCode() != 200) {
                throw new IllegalStateException("HTTP " + response.statusCode());
            }
            JsonObject page = JsonParser.parseString(response.body()).getAsJsonObject();
            List<SkinResult> results = new ArrayList<>();
            for (JsonElement element : page.getAsJsonArray("results")) {
                JsonObject result = element.getAsJsonObject();
                results.add(new SkinResult(result.get("uuid").getAsString(), result.get("name").getAsString(),
                        result.get("skinUrl").getAsString(), result.get("model").getAsString()));
            }
            return new SearchPage(results, page.get("nextCursor").getAsString(), page.get("hasMore").getAsBoolean());
        }).exceptionally(failure -> {
            System.err.println("[TREE_SKIN] Gallery search failed: " + failure);
            // The fallback page has hasMore false, so paging that follows hasMore stops after a
            // failure.
            return new SearchPage(List.of(), "", false);
        });
    }

    /** The player's current skin, or null for an unknown player, one with the default skin, or a failure. */
    public static CompletableFuture<SkinResult> lookup(String playerName) {
        if (playerName == null || playerName.isBlank()) {
            return CompletableFuture.completedFuture(null);
        }
        // The lookup runs in two steps: the name lookup answers an id, then the session profile
        // for that id carries the encoded textures. A non-200 answer from either step gives null.
        String lookupUrl = TreeSkinAccountManager.accountServiceUrl() + "/minecraft/profile/lookup/name/" + encode(playerName.trim());
        return get(lookupUrl).thenCompose(response -> {
            if (response.statusCode() != 200) {
                return CompletableFuture.<SkinResult>completedFuture(null);
            }
            String id = JsonParser.parseString(response.body()).getAsJsonObject().get("id").getAsString();
            return get(setting("sessionServiceUrl", "https://sessionserver.mojang.com") + "/session/minecraft/profile/" + id)
                    .thenApply(profile -> profile.statusCode() == 200 ? skinOf(JsonParser.parseString(profile.body()).getAsJsonObject()) : null);
        }).exceptionally(failure -> {
            System.err.println("[TREE_SKIN] Player lookup failed: " + failure);
            return null;
        });
    }

    /**
     * Downloads the skin into the library as "<displayName>.png" ("<displayName> (2).png" and so on
     * when taken); DUPLICATE when the library already holds the same image.
     */
    public static CompletableFuture<SaveResult> saveSkin(SkinResult result, Path libraryDir, String displayName) {
        // The name is cleaned before result is checked. An empty cleaned name or a null result
        // fails at once, without any download.
        String name = TreeSkinLibrary.cleanDisplayName(displayName);
        if (result == null || name.isEmpty()) {
            return CompletableFuture.completedFuture(SaveResult.ERROR);
        }
        // The download future comes from the texture cache, so a skin already fetched for display
        // is not fetched again. An HTTP error there becomes ERROR here.
        return RemoteImageTextureCache.bytes(result.skinUrl())
                .thenApply(png -> store(png, libraryDir, name, "SLIM".equalsIgnoreCase(result.model())))
                .exceptionally(failure -> {
                    System.err.println("[TREE_SKIN] Save failed: " + failure);
                    return SaveResult.ERROR;
                });
    }

    /** Deletes a skin file that lies directly in the library, and its name and favourite mark. */
    public static DeleteResult deleteLocalSkin(Path file, Path libraryDir) {
        if (file == null || libraryDir == null) {
            return DeleteResult.FAILED;
        }
        Path target = file.toAbsolutePath().normalize();
        try {
            // Only a file whose parent is exactly the library folder is deleted. Paths in
            // subfolders or elsewhere give FAILED, and so does a file that is already gone.
            if (!libraryDir.toAbsolutePath().normalize().equals(target.getParent()) || !Files.deleteIfExists(target)) {
                return DeleteResult.FAILED;
            }
        } catch (IOException exception) {
            return DeleteResult.FAILED;
        }
        // The library entry is dropped only after the file itself was deleted.
        TreeSkinLibrary.remove(target);
        return DeleteResult.DELETED;
    }

    /**
     * synchronized, so two saves finishing together run one after the other. Each one then sees
     * the other's file when checking for duplicates and picking a free name.
     */
    private static synchronized SaveResult store(byte[] png, Path libraryDir, String name, boolean slim) {
        try (Stream<Path> files = Files.list(libraryDir)) {
            // Each existing PNG (any case of .png) is read whole and compared byte for byte, so
            // every save reads the whole library.
            for (Path file : files.filter(f -> f.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png")).toList()) {
                if (Arrays.equals(Files.readAllBytes(file), png)) {
                    return SaveResult.DUPLICATE;
                }
            }
            Path target = libraryDir.resolve(name + ".png");
            // For example, with Fox.png and Fox (2).png present, the loop moves on to Fox (3).png
            // and writes there.
            for (int n = 2; Files.exists(target); n++) {
                target = libraryDir.resolve(name + " (" + n + ").png");
            }
            Files.write(target, png);
            TreeSkinLibrary.add(target, name, slim);
            return SaveResult.SAVED;
        } catch (IOException exception) {
            System.err.println("[TREE_SKIN] Save failed: " + exception);
            return SaveResult.ERROR;
        }
    }

    /** The SKIN texture in a session profile's textures property, or null without one. */
    private static SkinResult skinOf(JsonObject profile) {
        for (JsonElement element : profile.getAsJsonArray("properties")) {
            JsonObject property = element.getAsJsonObject();
            if (!"textures".equals(property.get("name").getAsString())) {
                continue;
            }
            // The property value is Base64-encoded JSON whose textures object may hold a SKIN
            // entry. A missing textures object or SKIN entry gives null.
            JsonObject textures = JsonParser.parseString(new String(Base64.getDecoder().decode(property.get("value").getAsString()),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("textures");
            JsonObject skin = textures == null ? null : textures.getAsJsonObject("SKIN");
            if (skin == null) {
                return null;
            }
            JsonObject metadata = skin.getAsJsonObject("metadata");
            // Only an explicit model of "slim" counts as SLIM. Missing metadata or model means
            // CLASSIC.
            boolean slim = metadata != null && metadata.has("model") && "slim".equals(metadata.get("model").getAsString());
            String id = profile.get("id").getAsString();
            // A 32-character id is split 8-4-4-4-12 into the dashed UUID form. An id of any other
            // length is kept as given.
            String uuid = id.length() == 32 ? id.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5") : id;
            return new SkinResult(uuid, profile.get("name").getAsString(), skin.get("url").getAsString(), slim ? "SLIM" : "CLASSIC");
        }
        return null;
    }

    private static CompletableFuture<HttpResponse<String>> get(String url) {
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(20)).GET().build();
            // Failures of the send itself arrive through the returned future rather than being
            // thrown here.
            return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString());
        } catch (IllegalArgumentException exception) {
            // URI.create throws IllegalArgumentException for a malformed URL. Returning it as a
            // failed future lets callers handle it in their own exceptionally stage.
            return CompletableFuture.failedFuture(exception);
        }
    }

    static String setting(String name, String fallback) {
        // Reads the JVM system property emoteselect.NAME, so -Demoteselect.skinGalleryUrl on the
        // command line replaces the fallback.
        return System.getProperty("emoteselect." + name, fallback);
    }

    private static String encode(String text) {
        // URLEncoder writes spaces as +, which is swapped for %20. A literal + in the text is
        // already %2B and stays as it is, so "red fox" becomes red%20fox.
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
