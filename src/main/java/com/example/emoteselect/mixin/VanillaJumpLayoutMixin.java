/*
 * Places the jumpable-vehicle bar by the VanillaHudElement.JUMP layout. One handler wraps both
 * background and render-state extraction, which take the same arguments, and runs each between
 * JUMP.begin and a pose pop.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.VanillaHudElement;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(targets = "net.minecraft.client.gui.contextualbar.JumpableVehicleBar")
public abstract class VanillaJumpLayoutMixin {

    @WrapMethod(
            method = {
                    "extractBackground",
                    "extractRenderState"
            })
    private void tree$layout(GuiGraphicsExtractor g, DeltaTracker deltaTracker, Operation<Void> original) {
        VanillaHudElement.JUMP.begin(g);
        try {
            original.call(g, deltaTracker);
        } finally {
            // The pop runs even when the call throws, which keeps the pose stack balanced.
            g.pose().popMatrix();
        }
    }
}
