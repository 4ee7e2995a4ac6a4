// Stand-in for the game's input helpers: whether a key is held in the window.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public static boolean isKeyDown(Window window, int key) {
        return window.keysDown.contains(key);
    }
}
