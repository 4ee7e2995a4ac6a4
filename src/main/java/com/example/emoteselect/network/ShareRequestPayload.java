/*
 * Custom network payload carrying a kind, a target name, an item name and raw bytes, identified by
 * the emoteselect:share_request type that type() returns.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ShareRequestPayload(String kind, String targetName, String itemName, byte[] data) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<ShareRequestPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "share_request"));

	/**
	 * The field order here is the wire order for both encoding and decoding, so reordering entries
	 * changes the format; byteArray limits the array to 500,000 bytes.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ShareRequestPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, ShareRequestPayload::kind,
			ByteBufCodecs.STRING_UTF8, ShareRequestPayload::targetName,
			ByteBufCodecs.STRING_UTF8, ShareRequestPayload::itemName,
			ByteBufCodecs.byteArray(500_000), ShareRequestPayload::data,
			ShareRequestPayload::new);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
