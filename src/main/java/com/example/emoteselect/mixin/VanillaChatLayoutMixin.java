/*
 * Moves vanilla chat to the layout of VanillaHudElement.CHAT for both drawing and click
 * hit-testing. Drawing runs the original extraction between CHAT.begin and a pose pop.
 * Clickable-text capture instead runs the original with the collector's default pose passed
 * through CHAT.transform, then restores the old parameters. Because both paths use the same
 * element, clicks line up with where the chat text is drawn.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.VanillaHudElement;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;

import org.joml.Matrix3x2f;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Applies the chat HUD element layout to vanilla chat rendering and click hit-testing.
 */
@Mixin(ChatComponent.class)
public abstract class VanillaChatLayoutMixin {
    @WrapMethod(
            method =
                    "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/gui/Font;IIILnet/minecraft/client/gui/components/ChatComponent$DisplayMode;Z)V")
    private void tree$draw(
            GuiGraphicsExtractor g,
            Font font,
            int tick,
            int mouseX,
            int mouseY,
            ChatComponent.DisplayMode mode,
            boolean interactive,
            Operation<Void> original) {
        // begin sits outside the try, so if begin itself throws, nothing is popped.
        VanillaHudElement.CHAT.begin(g);
        try {
            original.call(g, font, tick, mouseX, mouseY, mode, interactive);
        } finally {
            // Popping in finally keeps g.pose() balanced even if the original throws; it needs
            // begin to have pushed exactly one matrix.
            g.pose().popMatrix();
        }
    }

    @WrapMethod(method = "captureClickableText")
    private void tree$clicks(
            ActiveTextCollector collector,
            int height,
            int tick,
            ChatComponent.DisplayMode mode,
            Operation<Void> original) {
        ActiveTextCollector.Parameters previous = collector.defaultParameters();
        // Copying the pose lets transform edit a new matrix, so previous still holds the untouched
        // pose for the restore below.
        Matrix3x2f pose = new Matrix3x2f(previous.pose());
        // The width comes from the GUI-scaled window width, while the height is the value passed
        // into captureClickableText.
        VanillaHudElement.CHAT.transform(
                pose,
                Minecraft.getInstance().getWindow().getGuiScaledWidth(),
                height);
        collector.defaultParameters(previous.withPose(pose));
        try {
            original.call(collector, height, tick, mode);
        } finally {
            // Restoring in finally stops the transformed pose from reaching later users of the
            // collector when the original call throws.
            collector.defaultParameters(previous);
        }
    }
}
