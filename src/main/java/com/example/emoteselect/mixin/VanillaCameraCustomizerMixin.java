/*
 * Scales vanilla view bobbing and damage tilt by factors from VanillaCustomizerRuntime.camera(),
 * rewriting the arguments of pose-stack calls inside bobView and bobHurt. When the camera settings
 * are disabled, every argument passes through unchanged.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.VanillaCustomizerRuntime;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(GameRenderer.class)
public abstract class VanillaCameraCustomizerMixin {
    @ModifyArgs(
        method = "bobView",
        at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V")
    )
    private void emoteselect$bobTranslation(Args args) {
        var camera = VanillaCustomizerRuntime.camera();
        if (!camera.enabled()) return;
        // Applies to every translate call in bobView: x is multiplied by horizontal and y by
        // vertical, and z is left as is; a factor of 0 removes that sway and 0.5 halves it.
        args.set(0, (float) args.get(0) * camera.horizontal());
        args.set(1, (float) args.get(1) * camera.vertical());
    }

    @ModifyArgs(
        method = "bobView",
        at = @At(
            value = "INVOKE",
            target = "Lcom/mojang/blaze3d/vertex/PoseStack;rotateDegrees(Lcom/mojang/math/Axis;F)V"
        )
    )
    private void emoteselect$bobRotation(Args args) {
        var camera = VanillaCustomizerRuntime.camera();
        if (!camera.enabled()) return;
        // Argument 0 is the axis and argument 1 the angle; roll around Z uses the horizontal
        // factor and every other axis uses the vertical one.
        var scale = args.get(0) == Axis.ZP ? camera.horizontal() : camera.vertical();
        args.set(1, (float) args.get(1) * scale);
    }

    @ModifyArgs(
        method = "bobHurt",
        at = @At(
            value = "INVOKE",
            ordinal = 2,
            target = "Lcom/mojang/blaze3d/vertex/PoseStack;rotateDegrees(Lcom/mojang/math/Axis;F)V"
        )
    )
    private void emoteselect$damageTilt(Args args) {
        var camera = VanillaCustomizerRuntime.camera();
        if (!camera.enabled()) return;
        // Only the third rotateDegrees call in bobHurt is changed, and its angle is multiplied by
        // the damage-tilt factor.
        args.set(1, (float) args.get(1) * camera.damageTilt());
    }
}
