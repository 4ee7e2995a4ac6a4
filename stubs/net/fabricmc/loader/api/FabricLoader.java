// Stand-in for Fabric Loader: the game and config directories lie under the run folder
// (system property emoteselect.runDir, default "run"); mods other than this one are absent until
// a stand-in mod adds itself to loadedMods. Entrypoints and this mod's name come from its
// fabric.mod.json; the game is named "Minecraft", other mods by their id.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import net.fabricmc.loader.api.metadata.ModMetadata;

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

    public Optional<ModContainer> getModContainer(String id) {
        if (!isModLoaded(id)) {
            return Optional.empty();
        }
        JsonObject mod = modJson();
        String name = id.equals("minecraft") ? "Minecraft" : id.equals(mod.get("id").getAsString()) ? mod.get("name").getAsString() : id;
        ModMetadata metadata = () -> name;
        return Optional.of(() -> metadata);
    }

    /** A new instance of each class the mod's fabric.mod.json lists under this entrypoint key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        try (var in = FabricLoader.class.getResourceAsStream("/fabric.mod.json")) {
            JsonObject all = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("entrypoints");
            if (all != null && all.has(key)) {
                for (JsonElement name : all.getAsJsonArray(key)) {
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create the " + key + " entrypoints", e);
        }
        return entrypoints;
    }

    private static JsonObject modJson() {
        try (var in = FabricLoader.class.getResourceAsStream("/fabric.mod.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Can't read fabric.mod.json", e);
        }
    }

    private static Path ensure(Path dir) {
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
