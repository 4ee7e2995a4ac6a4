package com.example.emoteselect.client;

import com.google.gson.JsonArray;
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
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Resource packs, data packs and shaders from the content service's v2 web API (base URL from the
 * setting emoteselect.contentServiceUrl): search by project type, and download a project's newest
 * file into a folder. The futures complete normally on failure: with an empty list, or a result
 * whose success() is false.
 */
public final class TreeContentService {
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).followRedirects(HttpClient.Redirect.NORMAL).build();
    private static final String USER_AGENT = "emoteselect/1.0.0";

    private TreeContentService() {
    }

    public enum Type {
        RESOURCE_PACK("resourcepack"), DATA_PACK("datapack"), SHADER("shader");

        private final String projectType;

        Type(String projectType) {
            this.projectType = projectType;
        }
    }

    public record Entry(String projectId, String title, String author, long downloads) {
    }

    /** fileName is the name written into the folder, or null when the download failed. */
    public record DownloadResult(boolean success, String fileName) {
    }

    /** GET /v2/search?query=&facets=[["project_type:T"]]&offset=&limit= answers {hits: [{project_id, title, author, downloads}]}. */
    public static CompletableFuture<List<Entry>> search(Type type, String query, int offset, int limit) {
        String facets = "[[\"project_type:" + type.projectType + "\"]]";
        String url = baseUrl() + "/v2/search?query=" + encode(query) + "&facets=" + encode(facets) + "&offset=" + offset + "&limit=" + limit;
        return get(url, HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
            List<Entry> entries = new ArrayList<>();
            for (JsonElement element : JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonArray("hits")) {
                JsonObject hit = element.getAsJsonObject();
                entries.add(new Entry(hit.get("project_id").getAsString(), hit.get("title").getAsString(),
                        hit.get("author").getAsString(), hit.get("downloads").getAsLong()));
            }
            return entries;
        }).exceptionally(failure -> {
            System.err.println("[TREE_CONTENT] Search failed: " + failure);
            return List.of();
        });
    }

    /**
     * Writes the primary file of the project's newest version (GET /v2/project/ID/version, newest
     * first) into the directory under its own file name.
     */
    public static CompletableFuture<DownloadResult> download(Entry entry, Path directory) {
        return get(baseUrl() + "/v2/project/" + encode(entry.projectId()) + "/version", HttpResponse.BodyHandlers.ofString()).thenCompose(response -> {
            JsonArray versions = JsonParser.parseString(response.body()).getAsJsonArray();
            if (versions.isEmpty()) {
                throw new IllegalStateException("no version of " + entry.projectId());
            }
            JsonArray files = versions.get(0).getAsJsonObject().getAsJsonArray("files");
            JsonObject file = files.get(0).getAsJsonObject();
            for (JsonElement element : files) {
                if (element.getAsJsonObject().has("primary") && element.getAsJsonObject().get("primary").getAsBoolean()) {
                    file = element.getAsJsonObject();
                }
            }
            // Only the last part of the name, so the file can't land outside the directory.
            String fileName = Path.of(file.get("filename").getAsString()).getFileName().toString();
            return get(file.get("url").getAsString(), HttpResponse.BodyHandlers.ofByteArray()).thenApply(fileResponse -> {
                try {
                    Files.createDirectories(directory);
                    Files.write(directory.resolve(fileName), fileResponse.body());
                } catch (IOException exception) {
                    throw new IllegalStateException(exception);
                }
                System.out.println("[TREE_CONTENT] Installed " + fileName + " into " + directory);
                return new DownloadResult(true, fileName);
            });
        }).exceptionally(failure -> {
            System.err.println("[TREE_CONTENT] Download of " + entry.projectId() + " failed: " + failure);
            return new DownloadResult(false, null);
        });
    }

    /** A request whose answer other than 200 fails the future. */
    private static <T> CompletableFuture<HttpResponse<T>> get(String url, HttpResponse.BodyHandler<T> body) {
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30)).header("User-Agent", USER_AGENT).GET().build();
            return HTTP.sendAsync(request, body).thenApply(response -> {
                if (response.statusCode() != 200) {
                    throw new IllegalStateException("HTTP " + response.statusCode() + " for " + url);
                }
                return response;
            });
        } catch (IllegalArgumentException exception) {
            return CompletableFuture.failedFuture(exception);
        }
    }

    private static String baseUrl() {
        return System.getProperty("emoteselect.contentServiceUrl", "https://api.modrinth.com");
    }

    private static String encode(String text) {
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
