/*
 * Lets swords be held up to block when legacy PvP is on: right-clicking starts using the sword,
 * the use gets a long fixed duration, and it shows the block animation. Use and duration check
 * TreeLegacyPvp.enabled for the player, while the animation, which gets no entity, checks
 * enabledClient.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.TreeLegacyPvp;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Item.class)
public abstract class ItemLegacyPvpMixin {
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void emoteselect$legacySwordBlockUse(
        Level level,
        Player player,
        InteractionHand hand,
        CallbackInfoReturnable<InteractionResult> cir
    ) {
        var stack = player.getItemInHand(hand);
        if (TreeLegacyPvp.enabled(player) && TreeLegacyPvp.isSword(stack)) {
            // Starts the use directly and returns CONSUME, so the item's normal use never runs for
            // swords.
            player.startUsingItem(hand);
            cir.setReturnValue(InteractionResult.CONSUME);
        }
    }

    @Inject(method = "getUseDuration", at = @At("HEAD"), cancellable = true)
    private void emoteselect$legacySwordBlockDuration(
        ItemStack stack,
        LivingEntity entity,
        CallbackInfoReturnable<Integer> cir
    ) {
        if (entity instanceof Player player && TreeLegacyPvp.enabled(player) && TreeLegacyPvp.isSword(stack)) {
            // A fixed 72000-tick duration lets the block last as long as the use continues, up to
            // that limit.
            cir.setReturnValue(72000);
        }
    }

    @Inject(method = "getUseAnimation", at = @At("HEAD"), cancellable = true)
    private void emoteselect$legacySwordBlockAnimation(ItemStack stack, CallbackInfoReturnable<ItemUseAnimation> cir) {
        // getUseAnimation receives no entity, so the client-side switch decides.
        if (TreeLegacyPvp.enabledClient() && TreeLegacyPvp.isSword(stack)) {
            cir.setReturnValue(ItemUseAnimation.BLOCK);
        }
    }
}
