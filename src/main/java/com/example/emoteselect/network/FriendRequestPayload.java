/*
 * Client-to-server friend action under emoteselect:friend_request. The server trims the name, so "
 * P2 " still reaches P2, and ignores names of players who are not online. The emoteselect_friend
 * command in the tests produces the same accept and decline events as this payload.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A friend action (request, accept or decline) aimed at the named player.
 */
public record FriendRequestPayload(String action, String playerName) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<FriendRequestPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "friend_request"));

	/**
	 * The action is written before the target name. A peer decoding the fields in the other order
	 * would swap them.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, FriendRequestPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, FriendRequestPayload::action,
			ByteBufCodecs.STRING_UTF8, FriendRequestPayload::playerName,
			FriendRequestPayload::new);

	/**
	 * Returns TYPE, the routing key for emoteselect:friend_request.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
