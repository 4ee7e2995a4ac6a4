/*
 * Skin image for one player under emoteselect:tree_skin_sync: a UUID, the raw image bytes and a
 * slim-arm flag. In the tests the server relays it to the other players only when the UUID is the
 * sender's own and the array is non-empty. An array of exactly 2 MiB passes.
 */
package com.example.emoteselect.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A player's skin image, up to 2 MiB; sent both ways.
 */
public record TreeSkinSyncPayload(UUID playerUuid, byte[] skinBytes, boolean slim) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<TreeSkinSyncPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "tree_skin_sync"));

	/**
	 * byteArray(2 * 1024 * 1024) caps the array at 2,097,152 bytes, so the codec rejects a longer
	 * one instead of allocating it. The UUID uses the game's own UUID stream codec.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, TreeSkinSyncPayload> CODEC = StreamCodec.composite(
			UUIDUtil.STREAM_CODEC, TreeSkinSyncPayload::playerUuid,
			ByteBufCodecs.byteArray(2 * 1024 * 1024), TreeSkinSyncPayload::skinBytes,
			ByteBufCodecs.BOOL, TreeSkinSyncPayload::slim,
			TreeSkinSyncPayload::new);

	/**
	 * Returns TYPE, the routing key for emoteselect:tree_skin_sync.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
