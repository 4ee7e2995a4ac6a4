/*
 * Watches every mouse-button event at the head of onButton and forwards in-game presses to
 * CpsCounter.record, keyed by the button number.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.CpsCounter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Counts each mouse-button press made in game (no screen open) for the CPS widgets.
 */
@Mixin(MouseHandler.class)
public class MouseHandlerMixin {
    @Inject(method = "onButton", at = @At("HEAD"))
    private void emoteselect$countClick(long window, MouseButtonInfo button, int action, CallbackInfo ci) {
        // Action 1 is GLFW's press code, so releases (0) are never counted. The screen check keeps
        // clicks made in menus or inventories out of the CPS figures.
        if (action == 1 && Minecraft.getInstance().gui.screen() == null) {
            CpsCounter.record(button.button());
        }
    }
}
