/*
 * Wraps the static experience-level drawing so that it renders under the VanillaHudElement.LEVEL
 * layout. The pose matrix is popped once the original returns or throws.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.VanillaHudElement;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(targets = "net.minecraft.client.gui.contextualbar.ContextualBar")
public interface VanillaExperienceLevelLayoutMixin {

    @WrapMethod(method = "extractExperienceLevel")
    private static void tree$layout(GuiGraphicsExtractor g, Font font, int level, Operation<Void> original) {
        VanillaHudElement.LEVEL.begin(g);
        try {
            original.call(g, font, level);
        } finally {
            g.pose().popMatrix();
        }
    }
}
