// Stand-in for the game's sound event constants, each registered in BuiltInRegistries.SOUND_EVENT.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");

    static {
        // Some of the game's music tracks: registered like the others, without constants of their own.
        for (String track : new String[] {"music.creative", "music.credits", "music.end", "music.game", "music.menu",
                "music.under_water", "music_disc.cat", "music_disc.chirp", "music_disc.otherside", "music_disc.pigstep"}) {
            register(track);
        }
    }

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, new SoundEvent(id));
    }

    /** Loads the constants above into the registry. */
    public static void bootstrap() {
    }

    public static Holder<SoundEvent> holder(SoundEvent event) {
        return Holder.direct(event);
    }
}
