/*
 * Client-to-server private message under emoteselect:chat_request: target name, message,
 * screenshot file name, then a VAR_LONG timestamp. The tests show the server's behaviour. It trims
 * the message (" hi " arrives as "hi") and drops an empty target or a blank message that has no
 * screenshot. A screenshot-only message with timestamp 0 arrives with a positive timestamp set by
 * the server.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A private message to the named player; a timestamp of 0 or less lets the server set it.
 */
public record ChatRequestPayload(String targetName, String message, String screenshotName, long timestamp) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<ChatRequestPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "chat_request"));

	/**
	 * The order here is the wire order. The timestamp comes last, after three UTF-8 strings.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ChatRequestPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, ChatRequestPayload::targetName,
			ByteBufCodecs.STRING_UTF8, ChatRequestPayload::message,
			ByteBufCodecs.STRING_UTF8, ChatRequestPayload::screenshotName,
			ByteBufCodecs.VAR_LONG, ChatRequestPayload::timestamp,
			ChatRequestPayload::new);

	/**
	 * TYPE ties this record to the emoteselect:chat_request channel.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
