/*
 * A one-field payload under emoteselect:emote_bridge_request that carries a single emote id as
 * UTF-8.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Registered for the emote bridge; the server has no receiver for it.
 */
public record EmoteBridgeRequestPayload(String emoteId) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<EmoteBridgeRequestPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "emote_bridge_request"));

	/**
	 * The single-component form of StreamCodec.composite writes emoteId alone and rebuilds the
	 * record from it.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, EmoteBridgeRequestPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, EmoteBridgeRequestPayload::emoteId,
			EmoteBridgeRequestPayload::new);

	/**
	 * Returns TYPE, so this payload stays apart from EmoteRequestPayload even though both carry a
	 * single emote id string.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
