// Stand-in for the voice chat mod's API.
package de.maxhenkel.voicechat.api;

public interface VoicechatApi {
}
