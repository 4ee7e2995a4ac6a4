/*
 * Server-to-client friend notice under emoteselect:friend_event: an action and the other player's
 * name. In the tests a request yields "incoming" for the target. An accept yields "accepted" for
 * both players, each naming the other. A decline yields "declined" only for the player named in
 * it.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A friend event (incoming, accepted or declined) naming the other player.
 */
public record FriendEventPayload(String action, String playerName) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<FriendEventPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "friend_event"));

	/**
	 * Two UTF-8 strings in the order action, then playerName. The order is the wire format.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, FriendEventPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, FriendEventPayload::action,
			ByteBufCodecs.STRING_UTF8, FriendEventPayload::playerName,
			FriendEventPayload::new);

	/**
	 * Returns TYPE for the emoteselect:friend_event channel.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
