package com.example.emoteselect.client.voice;

import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.ClientSoundEvent;
import de.maxhenkel.voicechat.api.events.ClientVoicechatConnectionEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;

/**
 * The mod's plugin for the voice chat mod (its "voicechat" entrypoint): it keeps the client API
 * from the connection event and the time the microphone last sent audio.
 */
public final class VoiceChatPlugin implements VoicechatPlugin {
    /** Frames come every 20 ms while sending; a gap this long means the microphone stopped. */
    private static final long TALK_GAP_MILLIS = 250L;
    private static volatile VoicechatClientApi api;
    private static volatile boolean connected;
    private static volatile long lastSoundMillis;

    @Override
    public String getPluginId() {
        return "emoteselect";
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(ClientVoicechatConnectionEvent.class, event -> {
            api = event.getVoicechat();
            connected = event.isConnected();
        });
        registration.registerEvent(ClientSoundEvent.class, event -> lastSoundMillis = System.currentTimeMillis());
    }

    static boolean connected() {
        return connected && api != null && !api.isDisconnected();
    }

    static boolean muted() {
        return api.isMuted() || api.isDisabled();
    }

    static boolean talking() {
        return System.currentTimeMillis() - lastSoundMillis < TALK_GAP_MILLIS;
    }
}
