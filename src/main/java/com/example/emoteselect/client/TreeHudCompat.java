package com.example.emoteselect.client;

import net.minecraft.client.gui.Hud;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

/**
 * Wraps the HUD's mob effect sprite lookup in a separate class.
 */
public final class TreeHudCompat {
    private TreeHudCompat() {}

    /**
     * Keeps the HUD mob effect sprite lookup behind one static call site.
     */
    public static Identifier mobEffectSprite(Holder<MobEffect> effect) {
        return Hud.getMobEffectSprite(effect);
    }
}
