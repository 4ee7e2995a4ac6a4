// Stand-in for the game's sound event constants.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent(Identifier.withDefaultNamespace("entity.experience_orb.pickup"));

    private SoundEvents() {
    }

    public static Holder<SoundEvent> holder(SoundEvent event) {
        return Holder.direct(event);
    }
}
