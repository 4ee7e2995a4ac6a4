// Stand-in for the game's utilities: the platform's open-folder and open-link calls, which print and
// record the path or link instead of opening it; the clock in milliseconds.
package net.minecraft.util;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.main.Main;

public final class Util {
    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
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

        public void openUri(java.net.URI uri) {
            Main.log("Opened link " + uri);
        }
    }
}
