/*
 * Area title broadcast under emoteselect:tree_area_title: entity id, title, subtitle, two colour
 * ints and two style strings. In the tests the server replaces entityId with the sender's id and
 * cuts the title to 120 characters, so 130 "t"s arrive as 120. It drops a blank title and relays
 * the rest to the other players unchanged.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * An area title shown to the other players in the level; sent both ways.
 */
public record TreeAreaTitlePayload(int entityId, String title, String subtitle, int titleColor, int subtitleColor, String style, String animation) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<TreeAreaTitlePayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "tree_area_title"));

	/**
	 * Colours travel as VAR_INT. Opaque ARGB values such as 0xFF00FF00 are negative ints, which
	 * VAR_INT writes in five bytes but round-trips exactly.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, TreeAreaTitlePayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, TreeAreaTitlePayload::entityId,
			ByteBufCodecs.STRING_UTF8, TreeAreaTitlePayload::title,
			ByteBufCodecs.STRING_UTF8, TreeAreaTitlePayload::subtitle,
			ByteBufCodecs.VAR_INT, TreeAreaTitlePayload::titleColor,
			ByteBufCodecs.VAR_INT, TreeAreaTitlePayload::subtitleColor,
			ByteBufCodecs.STRING_UTF8, TreeAreaTitlePayload::style,
			ByteBufCodecs.STRING_UTF8, TreeAreaTitlePayload::animation,
			TreeAreaTitlePayload::new);

	/**
	 * Returns TYPE, the routing key for emoteselect:tree_area_title.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
