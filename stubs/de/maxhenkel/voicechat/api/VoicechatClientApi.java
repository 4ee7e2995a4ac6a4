// Stand-in for the voice chat mod's client API: the microphone and connection state.
package de.maxhenkel.voicechat.api;

public interface VoicechatClientApi extends VoicechatApi {
    boolean isMuted();

    boolean isDisabled();

    boolean isDisconnected();
}
