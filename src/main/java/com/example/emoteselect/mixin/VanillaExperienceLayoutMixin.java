/*
 * Places the experience bar by the VanillaHudElement.EXPERIENCE layout. One wrapper covers both
 * background and render-state extraction and runs each original between EXPERIENCE.begin and a
 * pose pop.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.VanillaHudElement;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(targets = "net.minecraft.client.gui.contextualbar.ExperienceBar")
public abstract class VanillaExperienceLayoutMixin {

    @WrapMethod(
            method = {
                    "extractBackground",
                    "extractRenderState"
            })
    private void tree$layout(GuiGraphicsExtractor g, DeltaTracker deltaTracker, Operation<Void> original) {
        VanillaHudElement.EXPERIENCE.begin(g);
        try {
            original.call(g, deltaTracker);
        } finally {
            // This is in finally, so the pose stack is restored even when the wrapped call throws.
            g.pose().popMatrix();
        }
    }
}
