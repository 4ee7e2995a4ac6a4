// Stand-in for the game's status effect constants (those the mod names).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class MobEffects {
    public static final Holder<MobEffect> BLINDNESS = effect("blindness", MobEffectCategory.HARMFUL, 0x1F1F23);
    public static final Holder<MobEffect> DARKNESS = effect("darkness", MobEffectCategory.HARMFUL, 0x292721);

    private MobEffects() {
    }

    private static Holder<MobEffect> effect(String id, MobEffectCategory category, int color) {
        // These are direct holders here, whereas the game's are registry references.
        return Holder.direct(new MobEffect(Identifier.withDefaultNamespace(id), category, color));
    }
}
