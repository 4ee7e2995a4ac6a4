// Stand-in for the game's HUD helpers.
package net.minecraft.client.gui;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

public final class Hud {
    private Hud() {
    }

    public static Identifier getMobEffectSprite(Holder<MobEffect> effect) {
        return Identifier.fromNamespaceAndPath(effect.value().id().getNamespace(), "mob_effect/" + effect.value().id().getPath());
    }
}
