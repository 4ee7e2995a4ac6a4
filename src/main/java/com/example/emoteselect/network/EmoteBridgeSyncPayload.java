/*
 * Pairs a VAR_INT entity id with an emote id string under emoteselect:emote_bridge_sync. The
 * layout matches EmoteSyncPayload, but the separate id keeps the two channels apart when they are
 * routed.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Registered for the emote bridge; nothing sends it yet.
 */
public record EmoteBridgeSyncPayload(int entityId, String emoteId) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<EmoteBridgeSyncPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "emote_bridge_sync"));

	/**
	 * The entity id is written first as a VAR_INT, then the emote id as UTF-8. Both sides must
	 * agree on this order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, EmoteBridgeSyncPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, EmoteBridgeSyncPayload::entityId,
			ByteBufCodecs.STRING_UTF8, EmoteBridgeSyncPayload::emoteId,
			EmoteBridgeSyncPayload::new);

	/**
	 * Returns TYPE, the routing key for emoteselect:emote_bridge_sync.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
