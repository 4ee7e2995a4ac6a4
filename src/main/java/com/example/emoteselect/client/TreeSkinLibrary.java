/*
 * Lists the PNG skins of a folder and keeps each file's display name, slim flag and favourite flag
 * in skins.json in the same folder. list reads that JSON once and builds each skin from the file's
 * entry, or from defaults when there is none. Every write (add, remove, toggleFavorite, rename)
 * reads the whole JSON again, changes one entry and writes it all back. add, remove and update are
 * synchronized on the class, so those read-modify-write cycles don't interleave within this JVM.
 * Read and write failures are logged, and reading falls back to an empty object.
 */
package com.example.emoteselect.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

/**
 * The local skin library: the PNG files of a folder, newest first. Display names, the slim model
 * and favourites are kept beside the files in skins.json, keyed by file name; a file without an
 * entry shows its file name, wide, not a favourite.
 */
public final class TreeSkinLibrary {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String METADATA = "skins.json";

    private TreeSkinLibrary() {
    }

    public record TreeSkin(Path file, String displayName, boolean slim, boolean favorite) {
    }

    /**
     * The metadata is read once per call, so every skin in the listing sees the same snapshot.
     */
    public static List<TreeSkin> list(Path dir, boolean favoritesOnly) {
        JsonObject metadata = metadata(dir);
        try (Stream<Path> files = Files.list(dir)) {
            // The lower-cased check also matches ".PNG", and skins.json is left out by its
            // extension. Sorting is by modification time, newest first, with ties broken by file
            // name; the favourite filter runs after mapping because the flag comes from the
            // metadata.
            return files
                    .filter(file -> Files.isRegularFile(file) && file.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                    .sorted(Comparator.comparingLong(TreeSkinLibrary::modified).reversed().thenComparing(Path::getFileName))
                    .map(file -> skin(file, metadata))
                    .filter(skin -> !favoritesOnly || skin.favorite())
                    .toList();
        } catch (IOException exception) {
            // A folder that is missing or can't be listed reads as an empty library instead of
            // failing.
            return List.of();
        }
    }

    public static void toggleFavorite(TreeSkin skin) {
        // The stored value is the negation of the record's flag, so a stale TreeSkin toggles
        // relative to what it saw when it was built.
        update(skin.file(), "favorite", new JsonPrimitive(!skin.favorite()));
    }

    /** Renames the skin's display name; a name that cleans to "" is refused. The file keeps its name. */
    public static void rename(TreeSkin skin, String name) {
        String cleaned = cleanDisplayName(name);
        if (!cleaned.isEmpty()) {
            update(skin.file(), "name", new JsonPrimitive(cleaned));
        }
    }

    /**
     * The name without control characters and characters a file name can't hold, spaces collapsed,
     * at most 32 characters; "" when nothing usable is left (also for "." and "..").
     */
    public static String cleanDisplayName(String name) {
        if (name == null) {
            return "";
        }
        // Example: "  my/skin:\tv2 " loses '/', ':' and the tab to give "  myskinv2 ". Spaces then
        // collapse to " myskinv2 ", and trim gives "myskinv2".
        String cleaned = name.replaceAll("[\\p{Cntrl}\\\\/:*?\"<>|]", "").replaceAll("\\s+", " ").trim();
        if (cleaned.length() > 32) {
            // The trim after cutting removes a trailing space when the cut lands just after one.
            cleaned = cleaned.substring(0, 32).trim();
        }
        // The pattern matches the empty string and any run of dots, so "", "." and "...." all give
        // "".
        return cleaned.matches("\\.*") ? "" : cleaned;
    }

    /** Records a newly added file's display name and model. */
    static synchronized void add(Path file, String displayName, boolean slim) {
        JsonObject metadata = metadata(file.getParent());
        JsonObject entry = new JsonObject();
        entry.addProperty("name", displayName);
        entry.addProperty("slim", slim);
        // This replaces any existing entry for the file as a whole, so an earlier favourite flag
        // is dropped.
        metadata.add(file.getFileName().toString(), entry);
        save(file.getParent(), metadata);
    }

    /** Forgets a removed file's entry. */
    static synchronized void remove(Path file) {
        JsonObject metadata = metadata(file.getParent());
        // The file is written only when an entry was actually removed, so forgetting an unknown
        // file never creates skins.json.
        if (metadata.remove(file.getFileName().toString()) != null) {
            save(file.getParent(), metadata);
        }
    }

    private static TreeSkin skin(Path file, JsonObject metadata) {
        String fileName = file.getFileName().toString();
        // An entry that isn't a JSON object is treated as absent.
        JsonObject entry = metadata.has(fileName) && metadata.get(fileName).isJsonObject() ? metadata.getAsJsonObject(fileName) : new JsonObject();
        // Without a name, the last four characters are dropped; list only yields files ending in
        // ".png", so "Steve.PNG" shows as "Steve".
        String name = entry.has("name") ? entry.get("name").getAsString() : fileName.substring(0, fileName.length() - 4);
        return new TreeSkin(file, name, entry.has("slim") && entry.get("slim").getAsBoolean(),
                entry.has("favorite") && entry.get("favorite").getAsBoolean());
    }

    private static synchronized void update(Path file, String key, JsonPrimitive value) {
        JsonObject metadata = metadata(file.getParent());
        String fileName = file.getFileName().toString();
        // Other keys of an existing entry are kept. A non-object entry is replaced by a new object
        // holding only this key.
        JsonObject entry = metadata.has(fileName) && metadata.get(fileName).isJsonObject() ? metadata.getAsJsonObject(fileName) : new JsonObject();
        entry.add(key, value);
        metadata.add(fileName, entry);
        save(file.getParent(), metadata);
    }

    private static JsonObject metadata(Path dir) {
        Path file = dir.resolve(METADATA);
        try {
            // A missing file, and empty content for which Gson returns null, both give an empty
            // object. Malformed or non-object JSON throws a RuntimeException and lands in the
            // catch.
            JsonObject metadata = Files.exists(file) ? GSON.fromJson(Files.readString(file), JsonObject.class) : null;
            return metadata != null ? metadata : new JsonObject();
        } catch (IOException | RuntimeException exception) {
            System.err.println("[TREE_SKIN] Unreadable " + file + ": " + exception);
            return new JsonObject();
        }
    }

    private static void save(Path dir, JsonObject metadata) {
        try {
            Files.writeString(dir.resolve(METADATA), GSON.toJson(metadata));
        } catch (IOException exception) {
            System.err.println("[TREE_SKIN] Could not save " + dir.resolve(METADATA) + ": " + exception);
        }
    }

    private static long modified(Path file) {
        try {
            return Files.getLastModifiedTime(file).toMillis();
        } catch (IOException exception) {
            // Zero sorts files whose time can't be read after all others in the newest-first
            // order.
            return 0L;
        }
    }
}
