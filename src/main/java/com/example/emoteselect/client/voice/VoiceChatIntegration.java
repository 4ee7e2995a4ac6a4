package com.example.emoteselect.client.voice;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The voice chat mod's state for the Mods panel. Without that mod everything reads false and
 * VoiceChatPlugin, which needs the mod's API, is never loaded.
 */
public final class VoiceChatIntegration {
    private VoiceChatIntegration() {
    }

    public static boolean installed() {
        return FabricLoader.getInstance().isModLoaded("voicechat");
    }

    public static boolean connected() {
        return installed() && VoiceChatPlugin.connected();
    }

    public static boolean muted() {
        return connected() && VoiceChatPlugin.muted();
    }

    /** True while the microphone sends, which with push to talk is while the key is held. */
    public static boolean pushToTalkPressed() {
        return connected() && VoiceChatPlugin.talking();
    }
}
