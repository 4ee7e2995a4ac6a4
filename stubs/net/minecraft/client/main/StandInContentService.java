// Stand-in for the content service's web API (resource packs, data packs, shaders): search and
// each project's versions, served by StandInWebServer from <runDir>/web/content/projects.json (one
// object per project: id, type, title, author, downloads, file) and the files in
// <runDir>/web/content/files/.
package net.minecraft.client.main;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInContentService {
    private static String base;

    private StandInContentService() {
    }

    /** Starts the endpoints (once) and points the setting emoteselect.contentServiceUrl at them unless it is set. */
    public static synchronized void install() {
        if (base != null) {
            return;
        }
        base = StandInWebServer.start();
        if (System.getProperty("emoteselect.contentServiceUrl") == null) {
            System.setProperty("emoteselect.contentServiceUrl", base);
        }
        seed();
        StandInWebServer.handle("/content/files/", StandInWebServer.files("/content/files/", files()));
        StandInWebServer.handle("/v2/search", StandInContentService::search);
        StandInWebServer.handle("/v2/project/", StandInContentService::versions);
    }

    private static Path files() {
        return StandInWebServer.dataDir("content").resolve("files");
    }

    /** The projects listed in projects.json. */
    private static List<JsonObject> projects() throws IOException {
        List<JsonObject> projects = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(Files.readString(StandInWebServer.dataDir("content").resolve("projects.json"))).getAsJsonArray()) {
            projects.add(element.getAsJsonObject());
        }
        return projects;
    }

    /**
     * GET /v2/search?query=&facets=[["project_type:T"]]&offset=&limit=: the projects of that type
     * whose title contains the query, most downloaded first, as {hits, offset, limit, total_hits}.
     */
    private static void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInWebServer.query(exchange);
        String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        String type = null;
        // Only project_type facets are read here, and if several are given the last one wins; the
        // public search API also applies other facets, such as categories or game versions, and
        // treats the values inside one group as alternatives.
        for (JsonElement group : JsonParser.parseString(query.getOrDefault("facets", "[]")).getAsJsonArray()) {
            for (JsonElement facet : group.getAsJsonArray()) {
                if (facet.getAsString().startsWith("project_type:")) {
                    type = facet.getAsString().substring("project_type:".length());
                }
            }
        }
        String wanted = type;
        List<JsonObject> matches = projects().stream()
                .filter(project -> wanted == null || project.get("type").getAsString().equals(wanted))
                .filter(project -> project.get("title").getAsString().toLowerCase(Locale.ROOT).contains(text))
                .sorted(Comparator.comparingLong((JsonObject project) -> project.get("downloads").getAsLong()).reversed())
                .toList();
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        JsonArray hits = new JsonArray();
        for (JsonObject project : matches.subList(Math.min(offset, matches.size()), Math.min(offset + limit, matches.size()))) {
            JsonObject hit = new JsonObject();
            hit.addProperty("project_id", project.get("id").getAsString());
            hit.addProperty("project_type", project.get("type").getAsString());
            hit.addProperty("title", project.get("title").getAsString());
            hit.addProperty("author", project.get("author").getAsString());
            hit.addProperty("downloads", project.get("downloads").getAsLong());
            hits.add(hit);
        }
        JsonObject page = new JsonObject();
        page.add("hits", hits);
        page.addProperty("offset", offset);
        page.addProperty("limit", limit);
        page.addProperty("total_hits", matches.size());
        StandInWebServer.json(exchange, 200, page);
    }

    /** GET /v2/project/ID/version: the project's one version, its file as the primary file; 404 for an unknown project. */
    private static void versions(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/v2/project/".length());
        String id = path.endsWith("/version") ? path.substring(0, path.length() - "/version".length()) : "";
        JsonObject project = projects().stream().filter(p -> p.get("id").getAsString().equals(id)).findFirst().orElse(null);
        if (project == null) {
            StandInWebServer.json(exchange, 404, new JsonObject());
            return;
        }
        String fileName = project.get("file").getAsString();
        JsonObject file = new JsonObject();
        file.addProperty("url", base + "/content/files/" + fileName.replace(" ", "%20"));
        file.addProperty("filename", fileName);
        file.addProperty("primary", true);
        JsonArray files = new JsonArray();
        files.add(file);
        JsonObject version = new JsonObject();
        // Every project gets exactly one made-up version here, with its single file as the primary
        // one; the public endpoint lists all the versions a project has.
        version.addProperty("id", id + "-1");
        version.addProperty("project_id", id);
        version.add("files", files);
        JsonArray versions = new JsonArray();
        versions.add(version);
        StandInWebServer.json(exchange, 200, versions);
    }

    /** A first start finds three projects of each type, each file a small zip with a pack.mcmeta. */
    private static void seed() {
        Path projectsFile = StandInWebServer.dataDir("content").resolve("projects.json");
        if (Files.exists(projectsFile)) {
            return;
        }
        String[][] seeds = {
            {"resourcepack", "Crisp Textures", "pixelsmith", "52000"},
            {"resourcepack", "Soft Shadows Pack", "lumen", "31000"},
            {"resourcepack", "Classic Sounds", "oldtimer", "8700"},
            {"datapack", "More Trades", "villagerfan", "24000"},
            {"datapack", "Tree Capitator", "lumberjack", "19000"},
            {"datapack", "Graves", "keeper", "6100"},
            {"shader", "Sunny Shaders", "raycaster", "88000"},
            {"shader", "Lite Shaders", "fastframe", "41000"},
            {"shader", "Water Plus", "wavemaker", "5200"},
        };
        JsonArray projects = new JsonArray();
        try {
            Files.createDirectories(files());
            for (String[] seed : seeds) {
                String slug = seed[1].toLowerCase(Locale.ROOT).replace(' ', '-');
                JsonObject project = new JsonObject();
                project.addProperty("id", slug);
                project.addProperty("type", seed[0]);
                project.addProperty("title", seed[1]);
                project.addProperty("author", seed[2]);
                project.addProperty("downloads", Long.parseLong(seed[3]));
                project.addProperty("file", slug + ".zip");
                projects.add(project);
                Files.write(files().resolve(slug + ".zip"), zip(seed[1]));
            }
            Files.writeString(projectsFile, projects.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] zip(String title) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("pack.mcmeta"));
            zip.write(("{\"pack\":{\"pack_format\":46,\"description\":\"" + title + "\"}}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
