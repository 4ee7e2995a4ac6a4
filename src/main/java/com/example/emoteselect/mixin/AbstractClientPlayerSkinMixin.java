package com.example.emoteselect.mixin;

import com.example.emoteselect.client.TreeSkinOverrideService;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.PlayerSkin;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Draws players with the skin this client shows for them: the local player's applied skin, or
 * another player's synced one.
 */
@Mixin(AbstractClientPlayer.class)
public class AbstractClientPlayerSkinMixin {
    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void emoteselect$overrideSkin(CallbackInfoReturnable<PlayerSkin> cir) {
        cir.setReturnValue(TreeSkinOverrideService.skin(((AbstractClientPlayer) (Object) this).getUUID(), cir.getReturnValue()));
    }
}
