/*
 * Client-to-server location action under emoteselect:location_request. A request goes out with
 * empty data. An accept carries free-form position text such as "X: 10 Y: 64 Z: -3", which the
 * server passes on unchanged, while data on a decline is discarded.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A location action aimed at the named player; accept carries the position text.
 */
public record LocationRequestPayload(String action, String playerName, String data) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<LocationRequestPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "location_request"));

	/**
	 * Fields are encoded as three UTF-8 strings in declaration order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, LocationRequestPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, LocationRequestPayload::action,
			ByteBufCodecs.STRING_UTF8, LocationRequestPayload::playerName,
			ByteBufCodecs.STRING_UTF8, LocationRequestPayload::data,
			LocationRequestPayload::new);

	/**
	 * Returns TYPE, the routing key for emoteselect:location_request.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
