/*
 * Runs at the head of the create-world screen's onCreate and passes the screen to
 * TreeLegacyPvpWorldData.worldCreated. The Game tab's draft is therefore handed over before the
 * rest of onCreate goes on to build the world.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.TreeLegacyPvpWorldData;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Carries the Game tab's legacy PvP draft into the world the screen creates.
 */
@Mixin(CreateWorldScreen.class)
public abstract class CreateWorldScreenMixin {
    @Inject(method = "onCreate", at = @At("HEAD"))
    private void emoteselect$keepLegacyPvp(CallbackInfo ci) {
        TreeLegacyPvpWorldData.worldCreated((CreateWorldScreen) (Object) this);
    }
}
