// Stand-in for the game's resource pack repository: the built-in "vanilla" pack (required, always
// selected) and one "file/<name>" pack for each .zip or folder in the resourcepacks folder, found by
// reload(); the selected ids in order.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class PackRepository {
    private final Path folder;
    private final Map<String, Pack> available = new LinkedHashMap<>();
    private final List<String> selected = new ArrayList<>(List.of("vanilla"));

    public PackRepository(Path folder) {
        this.folder = folder;
        reload();
    }

    /** Scans the folder again; selected packs whose file is gone are dropped. */
    public void reload() {
        available.clear();
        available.put("vanilla", new Pack("vanilla", true));
        try {
            Files.createDirectories(folder);
            try (Stream<Path> files = Files.list(folder)) {
                files.filter(file -> Files.isDirectory(file) || file.getFileName().toString().endsWith(".zip")).sorted()
                        .forEach(file -> available.put("file/" + file.getFileName(), new Pack("file/" + file.getFileName(), false)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        selected.removeIf(id -> !available.containsKey(id));
    }

    public Pack getPack(String id) {
        return available.get(id);
    }

    public Collection<Pack> getAvailablePacks() {
        return List.copyOf(available.values());
    }

    public Collection<String> getSelectedIds() {
        return List.copyOf(selected);
    }

    /** Selects the pack; false when it is unknown or already selected. */
    public boolean addPack(String id) {
        if (!available.containsKey(id) || selected.contains(id)) {
            return false;
        }
        selected.add(id);
        return true;
    }

    /** Deselects the pack; false when it is not selected or required. */
    public boolean removePack(String id) {
        Pack pack = available.get(id);
        return pack != null && !pack.isRequired() && selected.remove(id);
    }
}
