/*
 * Server-to-client half of the mini-game exchange: four UTF-8 strings under the id
 * emoteselect:battle_event. The tests show what the server sends. A request produces "incoming"
 * for the target; an accept or decline produces events for both players, each naming the other; a
 * move reaches only the target with its data unchanged.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A mini-game event naming the other player; move carries the move data.
 */
public record BattleEventPayload(String action, String playerName, String game, String data) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<BattleEventPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "battle_event"));

	/**
	 * The codec writes the fields in this order, and that order is the wire format. Reordering or
	 * adding a component breaks decoding for any peer that reads the old layout.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, BattleEventPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, BattleEventPayload::action,
			ByteBufCodecs.STRING_UTF8, BattleEventPayload::playerName,
			ByteBufCodecs.STRING_UTF8, BattleEventPayload::game,
			ByteBufCodecs.STRING_UTF8, BattleEventPayload::data,
			BattleEventPayload::new);

	/**
	 * Returns the shared TYPE so the networking layer can route the payload to whatever handler is
	 * registered for emoteselect:battle_event.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
