// Stand-in for the game's built-in registries. The sound events are those SoundEvents declares.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    static {
        SoundEvents.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
