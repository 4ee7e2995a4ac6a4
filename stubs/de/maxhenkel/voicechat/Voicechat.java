// Stand-in for the voice chat mod on the client: install() loads it (mod id "voicechat") and its
// plugins, the "voicechat" entrypoints; then connect, mute and talk fire the client events.
package de.maxhenkel.voicechat;

import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.ClientSoundEvent;
import de.maxhenkel.voicechat.api.events.ClientVoicechatConnectionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import net.fabricmc.loader.api.FabricLoader;

public final class Voicechat implements VoicechatClientApi {
    private static final Voicechat API = new Voicechat();
    private static final List<Object[]> LISTENERS = new ArrayList<>();
    private static boolean connected;
    private static boolean muted;

    private Voicechat() {
    }

    public static void install() {
        Set<String> mods = new HashSet<>(FabricLoader.loadedMods);
        mods.add("voicechat");
        FabricLoader.loadedMods = mods;
        for (VoicechatPlugin plugin : FabricLoader.getInstance().getEntrypoints("voicechat", VoicechatPlugin.class)) {
            plugin.initialize(API);
            plugin.registerEvents(new de.maxhenkel.voicechat.api.events.EventRegistration() {
                @Override
                public <T> void registerEvent(Class<T> type, Consumer<T> onEvent) {
                    LISTENERS.add(new Object[] {type, onEvent});
                }
            });
        }
    }

    public static void connect(boolean open) {
        connected = open;
        fire(ClientVoicechatConnectionEvent.class, new ClientVoicechatConnectionEvent() {
            @Override
            public VoicechatClientApi getVoicechat() {
                return API;
            }

            @Override
            public boolean isConnected() {
                return open;
            }
        });
    }

    public static void mute(boolean on) {
        muted = on;
    }

    /** The microphone sends a frame (push to talk held, or voice detected). */
    public static void talk() {
        fire(ClientSoundEvent.class, new ClientSoundEvent() { });
    }

    @SuppressWarnings("unchecked")
    private static <T> void fire(Class<T> type, T event) {
        for (Object[] listener : LISTENERS) {
            if (listener[0] == type) {
                ((Consumer<T>) listener[1]).accept(event);
            }
        }
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public boolean isDisabled() {
        // Fixed false here; the mod reports true while the player has voice chat disabled.
        return false;
    }

    @Override
    public boolean isDisconnected() {
        return !connected;
    }
}
