/*
 * Places the locator bar by the VanillaHudElement.LOCATOR layout. One handler wraps both
 * background and render-state extraction, which take the same arguments, and runs each between
 * LOCATOR.begin and a pose pop.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.VanillaHudElement;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(targets = "net.minecraft.client.gui.contextualbar.LocatorBar")
public abstract class VanillaLocatorLayoutMixin {

    @WrapMethod(
            method = {
                    "extractBackground",
                    "extractRenderState"
            })
    private void tree$layout(GuiGraphicsExtractor g, DeltaTracker deltaTracker, Operation<Void> original) {
        VanillaHudElement.LOCATOR.begin(g);
        try {
            original.call(g, deltaTracker);
        } finally {
            // The pop runs even when the call throws, which keeps the pose stack balanced.
            g.pose().popMatrix();
        }
    }
}
