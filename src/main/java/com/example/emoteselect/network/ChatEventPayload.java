/*
 * Server-to-client private message under emoteselect:chat_event. In the tests the target gets
 * direction "incoming" with the peer set to the sender. The sender gets an echo with direction
 * "outgoing" and the peer set to the target. senderName stays the original sender in both copies,
 * and peerUuid is the peer's UUID in string form.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A private message as seen by one side; the peer is the other party, direction is incoming or outgoing.
 */
public record ChatEventPayload(String peerUuid, String peerName, String senderName, String message, String screenshotName, long timestamp, String direction) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<ChatEventPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "chat_event"));

	/**
	 * Seven components, with the VAR_LONG timestamp sixth, between screenshotName and direction.
	 * VAR_LONG keeps small non-negative values short, while any negative value takes the full ten
	 * bytes.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ChatEventPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, ChatEventPayload::peerUuid,
			ByteBufCodecs.STRING_UTF8, ChatEventPayload::peerName,
			ByteBufCodecs.STRING_UTF8, ChatEventPayload::senderName,
			ByteBufCodecs.STRING_UTF8, ChatEventPayload::message,
			ByteBufCodecs.STRING_UTF8, ChatEventPayload::screenshotName,
			ByteBufCodecs.VAR_LONG, ChatEventPayload::timestamp,
			ByteBufCodecs.STRING_UTF8, ChatEventPayload::direction,
			ChatEventPayload::new);

	/**
	 * Returns TYPE, the emoteselect:chat_event id the client-side receiver must be registered
	 * under.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
