// Stand-in for the game's simple sound instance.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(Identifier getIdentifier, float getPitch, float getVolume) implements SoundInstance {
    /**
     * The game's also gives the sound a source and no attenuation; here only id, pitch and volume
     * are kept.
     */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.location(), pitch, volume);
    }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch, float volume) {
        return forUI(sound.value(), pitch, volume);
    }

    public static SimpleSoundInstance forMusic(SoundEvent sound, float volume) {
        return new SimpleSoundInstance(sound.location(), 1.0F, volume);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return forUI(sound, pitch, 0.25F);
    }
}
