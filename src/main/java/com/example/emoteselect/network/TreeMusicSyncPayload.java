/*
 * Server-to-client music state under emoteselect:tree_music_sync. The sender's entity id is
 * written first as a VAR_INT, followed by the action, track and display name. In the tests it
 * reaches the other players only, never the sender, and a stop carries an empty track and display
 * name.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Another player's music play or stop, keyed by that player's entity id.
 */
public record TreeMusicSyncPayload(int entityId, String action, String trackId, String displayName) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<TreeMusicSyncPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "tree_music_sync"));

	/**
	 * The entity id comes first, so receivers can tell which player's music is playing or
	 * stopping.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, TreeMusicSyncPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, TreeMusicSyncPayload::entityId,
			ByteBufCodecs.STRING_UTF8, TreeMusicSyncPayload::action,
			ByteBufCodecs.STRING_UTF8, TreeMusicSyncPayload::trackId,
			ByteBufCodecs.STRING_UTF8, TreeMusicSyncPayload::displayName,
			TreeMusicSyncPayload::new);

	/**
	 * Returns TYPE for the emoteselect:tree_music_sync channel.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
