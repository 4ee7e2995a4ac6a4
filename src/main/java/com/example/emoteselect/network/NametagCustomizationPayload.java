/*
 * Nametag settings under emoteselect:nametag_customization: a VAR_INT entity id, three strings,
 * and two scales in thousandths, so 1000 is 1.0x. The server ignores the client's entityId and
 * fills in the sender's own. In the tests scales are clamped to 500..1750 and the last settings
 * are replayed to late joiners. A set with icon "none" and an empty frame is relayed but not
 * remembered.
 */
package com.example.emoteselect.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A player's nametag icon, frame and scales (per mille); sent both ways.
 */
public record NametagCustomizationPayload(int entityId, String icon, String iconPosition, String frame, int nameScalePermille, int iconScalePermille) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<NametagCustomizationPayload> TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("emoteselect", "nametag_customization"));

	/**
	 * Six components: entityId and the two scales as VAR_INT, and the strings in between. Clamping
	 * is done by the server, not the codec; 9000 arrives as 1750 and 1 as 500.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, NametagCustomizationPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, NametagCustomizationPayload::entityId,
			ByteBufCodecs.STRING_UTF8, NametagCustomizationPayload::icon,
			ByteBufCodecs.STRING_UTF8, NametagCustomizationPayload::iconPosition,
			ByteBufCodecs.STRING_UTF8, NametagCustomizationPayload::frame,
			ByteBufCodecs.VAR_INT, NametagCustomizationPayload::nameScalePermille,
			ByteBufCodecs.VAR_INT, NametagCustomizationPayload::iconScalePermille,
			NametagCustomizationPayload::new);

	/**
	 * Returns TYPE for the emoteselect:nametag_customization channel.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
