// Stand-in for Fabric Loader: the game and config directories lie under the run folder
// (system property emoteselect.runDir, default "run"); mods other than this one are absent.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    public static Set<String> loadedMods = Set.of("emoteselect", "fabric-api", "minecraft");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return ensure(Path.of(System.getProperty("emoteselect.runDir", "run")).toAbsolutePath());
    }

    public Path getConfigDir() {
        return ensure(getGameDir().resolve("config"));
    }

    public boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }

    private static Path ensure(Path dir) {
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
