/*
 * Server-to-client emote state under emoteselect:emote_sync: a VAR_INT entity id, then the emote
 * id or command as sent. The tests also show it replaying cosmetics that are still worn, both to
 * late joiners and to a player arriving in another dimension.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The server's relay of an emote request for the given entity.
 */
public record EmoteSyncPayload(int entityId, String emoteId) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<EmoteSyncPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "emote_sync"));

	/**
	 * entityId carries the player's getId() value, not a UUID, as the tests compare it. It is
	 * written as a VAR_INT before the string.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, EmoteSyncPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, EmoteSyncPayload::entityId,
			ByteBufCodecs.STRING_UTF8, EmoteSyncPayload::emoteId,
			EmoteSyncPayload::new);

	/**
	 * Returns TYPE, the emoteselect:emote_sync routing key.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
