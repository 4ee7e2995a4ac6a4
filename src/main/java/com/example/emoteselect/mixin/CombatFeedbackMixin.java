/*
 * Forwards each damage event packet to CombatTracker.damage after the client's own handling of
 * that packet has finished.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.CombatTracker;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class CombatFeedbackMixin {
    @Inject(method = "handleDamageEvent", at = @At("TAIL"))
    private void emoteselect$confirmedDamage(ClientboundDamageEventPacket packet, CallbackInfo ci) {
        CombatTracker.damage(packet);
    }
}
