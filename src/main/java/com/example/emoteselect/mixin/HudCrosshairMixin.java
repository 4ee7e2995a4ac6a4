/*
 * Replaces the first sprite draw in the HUD crosshair code with TreeCrosshairRenderer. It passes
 * the same arguments plus a flag saying whether the crosshair should take the target color. The
 * flag is true only when that preference is on and the crosshair rests on a living, attackable
 * entity within reach.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.EmoteSelectPreferences;
import com.example.emoteselect.client.TreeCrosshairRenderer;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "net.minecraft.client.gui.Hud")
public abstract class HudCrosshairMixin {
    @Redirect(
        method = "extractCrosshair",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V",
            ordinal = 0
        )
    )
    private void emoteselect$redEntityCrosshair(
        GuiGraphicsExtractor graphics,
        RenderPipeline pipeline,
        Identifier sprite,
        int x,
        int y,
        int width,
        int height
    ) {
        TreeCrosshairRenderer.render(graphics, pipeline, sprite, x, y, width, height, shouldUseTargetColor());
    }

    /**
     * Every check must pass: the target-color preference is on, a player exists, and the hit is a
     * living entity that is not the player, is alive, is not removed, is not a spectator and is
     * attackable.
     */
    private static boolean shouldUseTargetColor() {
        var minecraft = Minecraft.getInstance();
        if (!EmoteSelectPreferences.treeCrosshairEntityTargetColor()
            || minecraft.player == null
            || !(minecraft.hitResult instanceof EntityHitResult hit)
            || !(hit.getEntity() instanceof LivingEntity entity)
            || entity == minecraft.player
            || !entity.isAlive()
            || entity.isRemoved()
            || entity.isSpectator()
            || !entity.isAttackable()) {
            return false;
        }

        // If the item from getActiveItem has no attack-range component, any such entity counts;
        // otherwise the point where the crosshair hit it must be within that range.
        var attackRange = minecraft.player.getActiveItem().get(DataComponents.ATTACK_RANGE);
        return attackRange == null || attackRange.isInRange(minecraft.player, hit.getLocation());
    }
}
