/*
 * Area visit broadcast under emoteselect:tree_area_visit. In the tests the server ignores the
 * client's entityId and playerName and fills in the sender's id and profile name. It trims the
 * area name, so " Spawn " becomes "Spawn". It drops a visit whose area name is empty and does not
 * echo the visit to the sender.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A player's visit to an area; sent both ways.
 */
public record TreeAreaVisitPayload(int entityId, String playerName, String areaId, String areaName) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<TreeAreaVisitPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "tree_area_visit"));

	/**
	 * A VAR_INT entity id followed by three UTF-8 strings, in declaration order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, TreeAreaVisitPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, TreeAreaVisitPayload::entityId,
			ByteBufCodecs.STRING_UTF8, TreeAreaVisitPayload::playerName,
			ByteBufCodecs.STRING_UTF8, TreeAreaVisitPayload::areaId,
			ByteBufCodecs.STRING_UTF8, TreeAreaVisitPayload::areaName,
			TreeAreaVisitPayload::new);

	/**
	 * Returns TYPE for the emoteselect:tree_area_visit channel.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
