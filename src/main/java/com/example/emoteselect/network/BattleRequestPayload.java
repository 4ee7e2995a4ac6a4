/*
 * Client-to-server half of the mini-game exchange: action, target name, game and data, as four
 * UTF-8 strings under emoteselect:battle_request. In the tests the server drops a request whose
 * game is blank. It answers request, accept, decline and move with matching BattleEventPayloads,
 * where playerName becomes the sender's name.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A mini-game action (request, accept, decline or move) aimed at the named player.
 */
public record BattleRequestPayload(String action, String playerName, String game, String data) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<BattleRequestPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "battle_request"));

	/**
	 * Each pair gives a stream codec and the getter it encodes. The final constructor reference
	 * rebuilds the record from the values decoded in the same order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, BattleRequestPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, BattleRequestPayload::action,
			ByteBufCodecs.STRING_UTF8, BattleRequestPayload::playerName,
			ByteBufCodecs.STRING_UTF8, BattleRequestPayload::game,
			ByteBufCodecs.STRING_UTF8, BattleRequestPayload::data,
			BattleRequestPayload::new);

	/**
	 * TYPE is the routing key. Sending this payload only works once a codec for this type has been
	 * registered on the matching side.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
