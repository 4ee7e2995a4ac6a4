// Stand-in for the voice chat mod's client event: the voice connection opened or closed.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatClientApi;

public interface ClientVoicechatConnectionEvent {
    VoicechatClientApi getVoicechat();

    boolean isConnected();
}
