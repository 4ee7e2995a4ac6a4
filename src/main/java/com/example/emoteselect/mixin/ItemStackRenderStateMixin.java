/*
 * Stores which item, display context and hotbar flag a render state belongs to; other code sets
 * these through ItemModelRenderStateAccess. At the start of submit it may push a pose and apply
 * that item's hand offset, rotation and scale from ItemModelPreferences, and at the end it pops
 * that pose. The item_model widget turns the whole effect on or off.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.EmoteSelectPreferences;
import com.example.emoteselect.client.ItemModelPreferences;
import com.example.emoteselect.client.ItemModelRenderStateAccess;
import com.example.emoteselect.client.TreePoseCompat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemStackRenderState.class)
public abstract class ItemStackRenderStateMixin implements ItemModelRenderStateAccess {
    @Unique
    private Identifier emoteselect$item;
    @Unique
    private ItemDisplayContext emoteselect$context;
    @Unique
    private boolean emoteselect$hotbar;
    /**
     * Set only when the head hook has pushed a pose, so the tail hook pops only a push this mixin
     * made.
     */
    @Unique
    private boolean emoteselect$transformed;

    @Override
    public void emoteselect$setItem(Identifier item, ItemDisplayContext context, boolean hotbar) {
        emoteselect$item = item;
        emoteselect$context = context;
        emoteselect$hotbar = hotbar;
    }

    @Override
    public Identifier emoteselect$item() {
        return emoteselect$item;
    }

    @Override
    public ItemDisplayContext emoteselect$context() {
        return emoteselect$context;
    }

    @Override
    public boolean emoteselect$hotbar() {
        return emoteselect$hotbar;
    }

    @Inject(
        method = "submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;III)V",
        at = @At("HEAD")
    )
    private void emoteselect$applyModelTransform(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int color, CallbackInfo ci) {
        // Cleared first, so a flag left set by a submit that never reached its tail cannot cause a
        // pop without a push.
        emoteselect$transformed = false;
        if (emoteselect$item == null
            || emoteselect$context == null
            || !EmoteSelectPreferences.isUiWidgetEnabled("item_model")) return;

        var scale = ItemModelPreferences.scale(emoteselect$item, emoteselect$context, emoteselect$hotbar);
        var handContext = emoteselect$context.firstPerson()
            || emoteselect$context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
            || emoteselect$context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        var settings = ItemModelPreferences.get(emoteselect$item);
        // Skips the push when nothing would change: scale 1 and either a non-hand context, where
        // hand offsets and rotations are not applied, or default settings. For example, a GUI item
        // at scale 1 with custom hand settings is left untouched.
        if (scale == 1.0F && (!handContext || settings.equals(ItemModelPreferences.Settings.DEFAULT))) return;

        poseStack.pushPose();
        emoteselect$transformed = true;
        // Order matters: translate, then rotate about X, Y and Z, then scale, so the scale acts on
        // the model before rotation and never stretches the translation offset.
        if (handContext) {
            poseStack.translate(settings.handX(), settings.handY(), settings.handZ());
            TreePoseCompat.rotateDegrees(poseStack, Axis.XP, settings.rotationX());
            TreePoseCompat.rotateDegrees(poseStack, Axis.YP, settings.rotationY());
            TreePoseCompat.rotateDegrees(poseStack, Axis.ZP, settings.rotationZ());
        }
        poseStack.scale(scale, scale, scale);
    }

    @Inject(
        method = "submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;III)V",
        at = @At("TAIL")
    )
    private void emoteselect$restoreModelTransform(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int color, CallbackInfo ci) {
        // Pops only what the head hook pushed, leaving the caller's pose stack as it was.
        if (emoteselect$transformed) poseStack.popPose();
        emoteselect$transformed = false;
    }
}
