package com.example.emoteselect.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved areas, kept as JSON in areas.json in the mod's user folder: lists of areas keyed by
 * world scope and dimension, each list in the order the areas were first saved. Read on first use.
 */
public final class TreeAreaStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type TYPE = new TypeToken<LinkedHashMap<String, List<TreeArea>>>() { }.getType();
    private static Map<String, List<TreeArea>> areas;

    private TreeAreaStorage() {
    }

    public static List<TreeArea> areas(String scope, String dimension) {
        return List.copyOf(all().getOrDefault(key(scope, dimension), List.of()));
    }

    /** True if the area shares a block with another stored area of its world and dimension. */
    public static boolean overlaps(TreeArea area) {
        for (TreeArea other : areas(area.scope(), area.dimension())) {
            if (!other.id().equals(area.id()) && area.minX() < other.maxX() && other.minX() < area.maxX()
                    && area.minZ() < other.maxZ() && other.minZ() < area.maxZ()) {
                return true;
            }
        }
        return false;
    }

    /** Replaces the stored area with the same id in place, or adds the area at the end of its list. */
    public static void save(TreeArea area) {
        List<TreeArea> list = all().computeIfAbsent(key(area.scope(), area.dimension()), ignored -> new ArrayList<>());
        int index = list.stream().map(TreeArea::id).toList().indexOf(area.id());
        if (index >= 0) {
            list.set(index, area);
        } else {
            // The area may have moved to another world or dimension.
            all().values().forEach(other -> other.removeIf(stored -> stored.id().equals(area.id())));
            list.add(area);
        }
        write();
    }

    public static void delete(String id) {
        all().values().forEach(list -> list.removeIf(area -> area.id().equals(id)));
        write();
    }

    private static String key(String scope, String dimension) {
        return scope + "|" + dimension;
    }

    private static Path file() {
        return TreeUserStorage.other("areas.json");
    }

    /** An unreadable file counts as empty. */
    private static Map<String, List<TreeArea>> all() {
        if (areas == null) {
            areas = new LinkedHashMap<>();
            Path file = file();
            if (Files.isRegularFile(file)) {
                try {
                    Map<String, List<TreeArea>> loaded = GSON.fromJson(Files.readString(file), TYPE);
                    if (loaded != null) {
                        loaded.forEach((key, list) -> areas.put(key, new ArrayList<>(list)));
                    }
                } catch (IOException | RuntimeException exception) {
                    System.err.println("[TreeClient] Failed to read " + file + ": " + exception);
                }
            }
        }
        return areas;
    }

    private static void write() {
        all().values().removeIf(List::isEmpty);
        Path file = file();
        try {
            Files.writeString(file, GSON.toJson(areas, TYPE));
        } catch (IOException exception) {
            System.err.println("[TreeClient] Failed to save " + file + ": " + exception);
        }
    }
}
