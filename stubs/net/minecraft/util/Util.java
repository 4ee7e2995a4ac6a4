// Stand-in for the game's utilities: the platform's open-folder call, which prints and records
// the path instead of opening a file manager.
package net.minecraft.util;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.main.Main;

public final class Util {
    private Util() {
    }

    public static OS getPlatform() {
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        /** The paths opened, in order. */
        public static final List<Path> opened = new CopyOnWriteArrayList<>();

        public void openPath(Path path) {
            opened.add(path);
            Main.log("Opened folder " + path);
        }
    }
}
