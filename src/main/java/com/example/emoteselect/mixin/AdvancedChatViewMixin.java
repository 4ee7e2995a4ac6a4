/*
 * Hooks the start of the chat component's render-state pass and lets
 * AdvancedChatManager.renderChat decide whether the game's own pass runs. A true result cancels
 * the rest of the method, so the game's lines are not drawn over the lines of the selected tab. A
 * false result lets the game draw its chat as usual.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.AdvancedChatManager;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Shows the selected chat tab in the chat: when AdvancedChatManager draws its lines, the game's
 * lines are skipped.
 */
@Mixin(ChatComponent.class)
public abstract class AdvancedChatViewMixin {
    /**
     * The full descriptor pins the overload that takes the display mode and the interactive flag.
     * HEAD placement plus cancellable = true is what allows the early exit before any game line is
     * extracted.
     */
    @Inject(
        method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/gui/Font;IIILnet/minecraft/client/gui/components/ChatComponent$DisplayMode;Z)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void emoteselect$drawSelectedTab(
        GuiGraphicsExtractor g,
        Font font,
        int tick,
        int mouseX,
        int mouseY,
        ChatComponent.DisplayMode mode,
        boolean interactive,
        CallbackInfo ci
    ) {
        // Of the hooked method's arguments, only the graphics extractor, the font and the
        // interactive flag are passed on. Tick, mouse position and display mode do not affect the
        // result.
        if (AdvancedChatManager.renderChat(g, font, interactive)) ci.cancel();
    }
}
