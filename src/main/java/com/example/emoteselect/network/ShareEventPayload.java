/*
 * Custom network payload carrying a kind, a sender name, an item name and raw bytes, identified by
 * the emoteselect:share_event type that type() returns.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ShareEventPayload(String kind, String senderName, String itemName, byte[] data) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<ShareEventPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "share_event"));

	/**
	 * Writes the three UTF-8 strings and then the bytes in this order, and reads them back in the
	 * same order into the constructor; byteArray limits the array to 500,000 bytes.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ShareEventPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, ShareEventPayload::kind,
			ByteBufCodecs.STRING_UTF8, ShareEventPayload::senderName,
			ByteBufCodecs.STRING_UTF8, ShareEventPayload::itemName,
			ByteBufCodecs.byteArray(500_000), ShareEventPayload::data,
			ShareEventPayload::new);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
