package com.example.emoteselect.mixin;

import com.example.emoteselect.client.ItemModelRenderStateAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tells each render state which item it is filled for, so ItemStackRenderStateMixin can apply
 * that item's model settings. An empty stack clears the item. GUI items drawn while no screen is
 * open are the hotbar's.
 */
@Mixin(ItemModelResolver.class)
public abstract class ItemModelResolverMixin {
    @Inject(method = "updateForTopItem", at = @At("HEAD"))
    private void emoteselect$rememberItem(
        ItemStackRenderState state,
        ItemStack stack,
        ItemDisplayContext context,
        Level level,
        ItemOwner owner,
        int seed,
        CallbackInfo ci
    ) {
        ((ItemModelRenderStateAccess) state).emoteselect$setItem(
            stack.isEmpty() ? null : BuiltInRegistries.ITEM.getKey(stack.getItem()),
            context,
            context == ItemDisplayContext.GUI && Minecraft.getInstance().gui.screen() == null);
    }
}
