// Stand-in for the game window: a 1920x1080 window at GUI scale 3 (640x360 GUI pixels), and the
// keys held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    public final Set<Integer> keysDown = new HashSet<>();

    public int getGuiScaledWidth() {
        return 640;
    }

    public int getGuiScaledHeight() {
        return 360;
    }

    public int getWidth() {
        return 1920;
    }

    public int getHeight() {
        return 1080;
    }
}
