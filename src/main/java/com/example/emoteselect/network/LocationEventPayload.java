/*
 * Server-to-client location notice under emoteselect:location_event: action, the other player's
 * name, then data. In the tests data carries the accepter's position text on "accepted". It is
 * empty on "incoming" and "declined", even when the decline request carried text.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A location event naming the other player; accepted carries the position text.
 */
public record LocationEventPayload(String action, String playerName, String data) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<LocationEventPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "location_event"));

	/**
	 * Three UTF-8 strings in the order action, playerName, data. Changing this order changes the
	 * wire format.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, LocationEventPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, LocationEventPayload::action,
			ByteBufCodecs.STRING_UTF8, LocationEventPayload::playerName,
			ByteBufCodecs.STRING_UTF8, LocationEventPayload::data,
			LocationEventPayload::new);

	/**
	 * Returns TYPE for the emoteselect:location_event channel.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
