/*
 * Skips a HUD texture overlay entirely when the no-pumpkin-overlay effect is enabled and the
 * overlay's identifier contains "pumpkin"; other overlays draw as normal.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.EmoteSelectPreferences;
import com.example.emoteselect.client.VisualEffect;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.client.gui.Hud")
public abstract class HudOverlayMixin {
    @Inject(method = "extractTextureOverlay", at = @At("HEAD"), cancellable = true)
    private void emoteselect$hidePumpkinOverlay(
        GuiGraphicsExtractor graphics,
        Identifier texture,
        float alpha,
        CallbackInfo ci
    ) {
        // This is a substring test on the full identifier, so a match in either its namespace or
        // its path cancels the draw.
        if (EmoteSelectPreferences.isVisualEffectEnabled(VisualEffect.NO_PUMPKIN_OVERLAY) && texture.toString().contains("pumpkin")) {
            ci.cancel();
        }
    }
}
