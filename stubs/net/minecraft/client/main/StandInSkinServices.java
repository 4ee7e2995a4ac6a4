// Stand-in for the web services behind the skins: a skin gallery, the game's profile lookup and
// account skin service (answering for the signed-in sessions), and the mod's own network.
// Served by StandInWebServer from <runDir>/web/gallery (the gallery's PNGs) and <runDir>/web/players
// (each player's current skin); NAME.png is a wide skin, NAME.slim.png a slim one.
package net.minecraft.client.main;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.sun.net.httpserver.HttpExchange;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import net.minecraft.client.User;

public final class StandInSkinServices {
    /** What the mod's network was told, e.g. "Player changed skin at 1700000000000". */
    public static final List<String> networkEvents = new CopyOnWriteArrayList<>();
    /** Access token to the signed-in player's name. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static String base;

    private StandInSkinServices() {
    }

    /**
     * Starts the endpoints (once), signs the user in, and points the mod's settings at them unless
     * they are set already.
     */
    public static synchronized void install(User user) {
        SESSIONS.put(user.getAccessToken(), user.getName());
        if (base != null) {
            return;
        }
        base = StandInWebServer.start();
        for (String setting : List.of("skinGalleryUrl", "accountServiceUrl", "sessionServiceUrl", "treeNetworkUrl")) {
            if (System.getProperty("emoteselect." + setting) == null) {
                System.setProperty("emoteselect." + setting, base);
            }
        }
        Path gallery = StandInWebServer.dataDir("gallery");
        seedGallery(gallery);
        StandInWebServer.handle("/textures/gallery/", StandInWebServer.files("/textures/gallery/", gallery));
        StandInWebServer.handle("/textures/players/", StandInWebServer.files("/textures/players/", players()));
        StandInWebServer.handle("/gallery/search", StandInSkinServices::search);
        StandInWebServer.handle("/minecraft/profile/", StandInSkinServices::account);
        StandInWebServer.handle("/session/minecraft/profile/", StandInSkinServices::session);
        StandInWebServer.handle("/network/skin-changed", StandInSkinServices::skinChanged);
        Main.log("Stand-in web services at " + base + " (data in " + gallery.getParent() + ")");
    }

    private static Path players() {
        return StandInWebServer.dataDir("players");
    }

    /** GET /gallery/search?q=&cursor=&limit=: gallery skins whose name contains q, by name; the cursor is an offset. */
    private static void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInWebServer.query(exchange);
        String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        int offset = query.getOrDefault("cursor", "").isEmpty() ? 0 : Integer.parseInt(query.get("cursor"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "12"));
        List<Path> matches = pngs(StandInWebServer.dataDir("gallery")).stream()
                .filter(file -> skinName(file).toLowerCase(Locale.ROOT).contains(q)).toList();
        JsonArray results = new JsonArray();
        for (Path file : matches.subList(Math.min(offset, matches.size()), Math.min(offset + limit, matches.size()))) {
            JsonObject result = new JsonObject();
            result.addProperty("uuid", UUID.nameUUIDFromBytes(("gallery:" + file.getFileName()).getBytes(StandardCharsets.UTF_8)).toString());
            result.addProperty("name", skinName(file));
            result.addProperty("skinUrl", base + "/textures/gallery/" + file.getFileName().toString().replace(" ", "%20"));
            result.addProperty("model", isSlim(file) ? "SLIM" : "CLASSIC");
            results.add(result);
        }
        JsonObject page = new JsonObject();
        page.add("results", results);
        page.addProperty("nextCursor", String.valueOf(offset + results.size()));
        page.addProperty("hasMore", offset + results.size() < matches.size());
        StandInWebServer.json(exchange, 200, page);
    }

    /**
     * GET lookup/name/NAME: a known player's id and name, 404 for an unknown one. For the signed-in
     * session (Bearer token): POST skins (multipart variant + file) sets the skin, a bad image gets
     * 400; DELETE skins/active goes back to the default skin. 401 without a known session.
     */
    private static void account(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/minecraft/profile/".length());
        if (path.startsWith("lookup/name/")) {
            Optional<String> name = knownNames().filter(n -> n.equalsIgnoreCase(path.substring("lookup/name/".length()))).findFirst();
            JsonObject profile = new JsonObject();
            name.ifPresent(n -> {
                profile.addProperty("id", undashed(uuid(n)));
                profile.addProperty("name", n);
            });
            StandInWebServer.json(exchange, name.isPresent() ? 200 : 404, profile);
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String name = auth == null || !auth.startsWith("Bearer ") ? null : SESSIONS.get(auth.substring(7));
        if (name == null) {
            StandInWebServer.json(exchange, 401, error("Unauthorized"));
            return;
        }
        if (exchange.getRequestMethod().equals("POST") && path.equals("skins")) {
            Map<String, byte[]> parts = multipart(exchange);
            byte[] png = parts.get("file");
            BufferedImage image = png == null ? null : ImageIO.read(new java.io.ByteArrayInputStream(png));
            if (image == null || image.getWidth() != 64 || (image.getHeight() != 64 && image.getHeight() != 32)) {
                StandInWebServer.json(exchange, 400, error("Could not validate image data"));
                return;
            }
            boolean slim = "slim".equals(new String(parts.getOrDefault("variant", new byte[0]), StandardCharsets.UTF_8));
            removeSkin(name);
            Files.write(players().resolve(name + (slim ? ".slim.png" : ".png")), png);
        } else if (exchange.getRequestMethod().equals("DELETE") && path.equals("skins/active")) {
            removeSkin(name);
        } else {
            StandInWebServer.json(exchange, 404, error("Not found"));
            return;
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("id", undashed(uuid(name)));
        profile.addProperty("name", name);
        // Answers only the id and name, where the account service's reply also lists the player's
        // skins and capes.
        StandInWebServer.json(exchange, 200, profile);
    }

    /** GET ID: the player's profile with its textures property (base64 JSON), the SKIN left out for the default skin. */
    private static void session(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/session/minecraft/profile/".length());
        Optional<String> name = knownNames().filter(n -> undashed(uuid(n)).equalsIgnoreCase(id)).findFirst();
        if (name.isEmpty()) {
            StandInWebServer.reply(exchange, 204, "application/json", new byte[0]);
            return;
        }
        JsonObject textures = new JsonObject();
        Optional<Path> skin = skinFile(name.get());
        if (skin.isPresent()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("url", base + "/textures/players/" + skin.get().getFileName() + "?v=" + Files.getLastModifiedTime(skin.get()).toMillis());
            if (isSlim(skin.get())) {
                JsonObject metadata = new JsonObject();
                metadata.addProperty("model", "slim");
                entry.add("metadata", metadata);
            }
            textures.add("SKIN", entry);
        }
        JsonObject value = new JsonObject();
        value.addProperty("profileId", id);
        value.addProperty("profileName", name.get());
        value.add("textures", textures);
        JsonObject property = new JsonObject();
        property.addProperty("name", "textures");
        // The encoded value has no timestamp, which the session service puts in its textures
        // payload, and no signature is added whatever the query asks.
        property.addProperty("value", Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8)));
        JsonArray properties = new JsonArray();
        properties.add(property);
        JsonObject profile = new JsonObject();
        profile.addProperty("id", id);
        profile.addProperty("name", name.get());
        profile.add("properties", properties);
        StandInWebServer.json(exchange, 200, profile);
    }

    /** POST {"uuid", "name", "changedAt"}: the mod's network hears that a player's skin changed. */
    private static void skinChanged(HttpExchange exchange) throws IOException {
        JsonObject event = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String line = event.get("name").getAsString() + " changed skin at " + event.get("changedAt").getAsLong();
        networkEvents.add(line);
        Main.log("Tree network: " + line);
        StandInWebServer.reply(exchange, 204, "application/json", new byte[0]);
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorMessage", message);
        return error;
    }

    /** Signed-in players and players with a skin file. */
    private static Stream<String> knownNames() {
        List<String> names = new ArrayList<>(SESSIONS.values());
        pngs(players()).forEach(file -> names.add(skinName(file)));
        return names.stream().distinct();
    }

    private static Optional<Path> skinFile(String name) {
        return pngs(players()).stream().filter(file -> skinName(file).equalsIgnoreCase(name)).findFirst();
    }

    private static void removeSkin(String name) throws IOException {
        Files.deleteIfExists(players().resolve(name + ".png"));
        Files.deleteIfExists(players().resolve(name + ".slim.png"));
    }

    private static List<Path> pngs(Path folder) {
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(file -> file.getFileName().toString().endsWith(".png")).sorted().toList();
        } catch (IOException e) {
            return List.of();
        }
    }

    private static boolean isSlim(Path file) {
        return file.getFileName().toString().endsWith(".slim.png");
    }

    private static String skinName(Path file) {
        String name = file.getFileName().toString();
        return name.substring(0, name.length() - (isSlim(file) ? ".slim.png" : ".png").length());
    }

    /** The offline-mode UUID the host gives a player of this name. */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static String undashed(UUID uuid) {
        return uuid.toString().replace("-", "");
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + java.util.regex.Pattern.quote(type.substring(type.indexOf("boundary=") + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (split < 0 || nameAt < 0 || nameAt > split) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(split + 4);
            parts.put(name, (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** A first start finds a small gallery: fourteen plain-coloured skins, two of them slim. */
    private static void seedGallery(Path gallery) {
        if (!pngs(gallery).isEmpty()) {
            return;
        }
        String[] names = {"Amber", "Azure", "Coral", "Crimson", "Emerald", "Indigo", "Ivory", "Jade", "Lilac", "Mint", "Ochre", "Pearl", "Rust", "Slate"};
        for (int i = 0; i < names.length; i++) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            int colour = java.awt.Color.HSBtoRGB(i / (float) names.length, 0.6F, 0.9F);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    image.setRGB(x, y, y < 16 ? 0xFFE0B090 : colour);
                }
            }
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                ImageIO.write(image, "png", out);
                Files.write(gallery.resolve(names[i] + (i % 7 == 3 ? ".slim.png" : ".png")), out.toByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
