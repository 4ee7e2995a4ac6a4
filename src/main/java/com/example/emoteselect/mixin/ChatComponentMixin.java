/*
 * Intercepts chat additions at their start, so server and client system messages can be replaced
 * by the death-message formatter's rewrite and unchanged ones passed to AdvancedChatManager.route.
 * Player messages are only routed, never replaced.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.AdvancedChatManager;
import com.example.emoteselect.client.AutoGgManager;
import com.example.emoteselect.client.CustomDeathMessageFormatter;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatComponent.class)
public abstract class ChatComponentMixin {
    @Inject(method = "addServerSystemMessage", at = @At("HEAD"), cancellable = true)
    private void emoteselect$rewriteServerDeathMessage(Component message, CallbackInfo ci) {
        // AutoGgManager sees each server system message before any rewrite, and a rewritten
        // message re-enters this hook through the call below, so it sees that one too.
        AutoGgManager.serverMessage(message);
        var rewritten = CustomDeathMessageFormatter.rewrite(message);
        // This compares references: rewrite signals no change by returning the same instance, so
        // an equal but new component still counts as rewritten and is re-added in place of the
        // original.
        if (rewritten != message) {
            ((ChatComponent) (Object) this).addServerSystemMessage(rewritten);
            ci.cancel();
        } else {
            AdvancedChatManager.route(message);
        }
    }

    @Inject(method = "addClientSystemMessage", at = @At("HEAD"), cancellable = true)
    private void emoteselect$rewriteClientDeathMessage(Component message, CallbackInfo ci) {
        var rewritten = CustomDeathMessageFormatter.rewrite(message);
        if (rewritten != message) {
            ((ChatComponent) (Object) this).addClientSystemMessage(rewritten);
            ci.cancel();
        } else {
            AdvancedChatManager.route(message);
        }
    }

    @Inject(method = "addPlayerMessage", at = @At("HEAD"))
    private void emoteselect$routePlayerMessage(
        Component message,
        MessageSignature signature,
        GuiMessageTag tag,
        CallbackInfo ci
    ) {
        AdvancedChatManager.route(message);
    }
}
