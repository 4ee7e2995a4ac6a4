package com.example.emoteselect.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.Minecraft;

/**
 * Small questions to the game kept in one place.
 */
public final class TreeMinecraftCompat {
    private TreeMinecraftCompat() {
    }

    /** True while connected to a remote server, false in singleplayer or in the menus. */
    public static boolean isMultiplayerServer() {
        Minecraft client = Minecraft.getInstance();
        return !client.hasSingleplayerServer() && client.getCurrentServer() != null;
    }

    /** True while the key with this code is held down (256 is Escape). */
    public static boolean isKeyDown(int code) {
        return InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), code);
    }
}
