package com.example.emoteselect.client;

import net.fabricmc.loader.api.FabricLoader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The mod's user folder, "emoteselect" in the game directory, for skins and other user data.
 */
public final class TreeUserStorage {
    private TreeUserStorage() {
    }

    /** The skin folder sub, e.g. "library" gives emoteselect/skins/library. Created if missing. */
    public static Path skins(String sub) {
        return directory(root().resolve("skins").resolve(sub));
    }

    /**
     * A file or folder directly in the user folder, e.g. "tree-clicker.json". The user folder is
     * created if missing; the entry itself is not.
     */
    public static Path other(String name) {
        return directory(root()).resolve(name);
    }

    private static Path root() {
        return FabricLoader.getInstance().getGameDir().resolve("emoteselect");
    }

    private static Path directory(Path directory) {
        try {
            Files.createDirectories(directory);
        } catch (IOException exception) {
            System.err.println("[TreeClient] Failed to create folder " + directory + ": " + exception);
        }
        return directory;
    }
}
