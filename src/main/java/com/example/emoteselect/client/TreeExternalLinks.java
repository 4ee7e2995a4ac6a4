package com.example.emoteselect.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.util.Util;

/**
 * Opens folders in the system's file manager through the game's platform call.
 */
public final class TreeExternalLinks {
    private TreeExternalLinks() {
    }

    /** Creates the folder first when it is missing, so the file manager has something to show. */
    public static void openPath(Path path) {
        try {
            Files.createDirectories(path);
        } catch (IOException exception) {
            System.err.println("[TreeClient] Can't create " + path + ": " + exception);
        }
        Util.getPlatform().openPath(path);
    }
}
