/*
 * Draws the subtitle overlay under the VanillaHudElement.SUBTITLES layout by calling
 * SUBTITLES.begin before the original extraction. The pose matrix is popped in finally, so the pop
 * also happens if the original throws.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.VanillaHudElement;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(targets = "net.minecraft.client.gui.components.SubtitleOverlay")
public abstract class VanillaSubtitleLayoutMixin {

    @WrapMethod(method = "extractRenderState")
    private void tree$layout(GuiGraphicsExtractor g, Operation<Void> original) {
        VanillaHudElement.SUBTITLES.begin(g);
        try {
            original.call(g);
        } finally {
            g.pose().popMatrix();
        }
    }
}
