/*
 * Client-to-server music action under emoteselect:tree_music_request. In the tests only "play"
 * with a non-blank track id and "stop" are relayed; "pause" is dropped. The display name is
 * trimmed and cut to 80 characters, so one space plus 90 "n" arrives as 80 "n".
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Asks the server to share a play or stop of the sender's music.
 */
public record TreeMusicRequestPayload(String action, String trackId, String displayName) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<TreeMusicRequestPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "tree_music_request"));

	/**
	 * Three UTF-8 strings in the order action, trackId, displayName.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, TreeMusicRequestPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, TreeMusicRequestPayload::action,
			ByteBufCodecs.STRING_UTF8, TreeMusicRequestPayload::trackId,
			ByteBufCodecs.STRING_UTF8, TreeMusicRequestPayload::displayName,
			TreeMusicRequestPayload::new);

	/**
	 * Returns TYPE, the routing key for emoteselect:tree_music_request.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
