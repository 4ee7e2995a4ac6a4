// Stand-in for the game's packet buffer: a growable byte buffer with a read and a write index,
// VarInt/VarLong and UTF-8 string encoding, as the payload codecs need.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public void writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
    }

    /**
     * Netty's buffer throws IndexOutOfBoundsException on underflow; this throws
     * IllegalStateException instead.
     */
    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IllegalStateException("Buffer underflow");
        }
        return bytes[readerIndex++];
    }

    public void writeBytes(byte[] data) {
        for (byte b : data) {
            writeByte(b);
        }
    }

    public byte[] readBytes(int length) {
        if (length < 0 || length > readableBytes()) {
            throw new IllegalStateException("Buffer underflow: " + length + " bytes wanted");
        }
        byte[] out = Arrays.copyOfRange(bytes, readerIndex, readerIndex + length);
        readerIndex += length;
        return out;
    }

    public void writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    public long readVarLong() {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarLong too big");
    }

    public void writeVarInt(int value) {
        writeVarLong(value & 0xFFFFFFFFL);
    }

    /**
     * The game's reads at most five bytes and rejects a longer VarInt; this reads up to ten
     * through readVarLong and keeps the low 32 bits.
     */
    public int readVarInt() {
        return (int) readVarLong();
    }

    public void writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            writeByte((int) (value >>> shift));
        }
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (readByte() & 0xFF);
        }
        return value;
    }

    public void writeByteArray(byte[] data) {
        writeVarInt(data.length);
        writeBytes(data);
    }

    public byte[] readByteArray(int maxLength) {
        int length = readVarInt();
        if (length > maxLength) {
            throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        }
        return readBytes(length);
    }

    /**
     * The game's also rejects text whose UTF-8 bytes exceed three times maxLength; this checks
     * only the character count.
     */
    public void writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        writeByteArray(text.getBytes(StandardCharsets.UTF_8));
    }

    public String readUtf(int maxLength) {
        String text = new String(readByteArray(maxLength * 3), StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        return text;
    }
}
