// Stand-in for the voice chat mod's client event: the microphone sends a frame of audio.
package de.maxhenkel.voicechat.api.events;

public interface ClientSoundEvent {
}
