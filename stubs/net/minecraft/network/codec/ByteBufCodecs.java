// Stand-in for the game's basic stream codecs over the stand-in packet buffer.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 =
            StreamCodec.of((buf, text) -> buf.writeUtf(text, 32767), buf -> buf.readUtf(32767));
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT =
            StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<FriendlyByteBuf, Long> VAR_LONG =
            StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL =
            StreamCodec.of((buf, value) -> buf.writeByte(value ? 1 : 0), buf -> buf.readByte() != 0);

    private ByteBufCodecs() {
    }

    public static StreamCodec<FriendlyByteBuf, byte[]> byteArray(int maxLength) {
        return StreamCodec.of((buf, data) -> {
            if (data.length > maxLength) {
                throw new IllegalStateException("ByteArray with size " + data.length + " is bigger than allowed " + maxLength);
            }
            buf.writeByteArray(data);
        }, buf -> buf.readByteArray(maxLength));
    }
}
