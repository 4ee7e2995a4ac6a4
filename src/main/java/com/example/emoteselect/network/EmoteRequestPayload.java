/*
 * Client-to-server emote command under emoteselect:emote_request. In the tests the server relays a
 * known id or "" as an EmoteSyncPayload to every player in the sender's level, the sender
 * included. It drops an unknown id and "stop:" followed by an unknown id.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * An emote id to play, "stop:&lt;id&gt;" to stop one, or "" to stop the regular emote.
 */
public record EmoteRequestPayload(String emoteId) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<EmoteRequestPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "emote_request"));

	/**
	 * A single UTF-8 string, so the "stop:" prefix travels inside emoteId rather than in a
	 * separate field.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, EmoteRequestPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, EmoteRequestPayload::emoteId,
			EmoteRequestPayload::new);

	/**
	 * Returns TYPE for the emoteselect:emote_request channel.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
