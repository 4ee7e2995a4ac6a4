// Stand-in for the game's block position.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    /** The position packed into one number: x and z in 26 bits each, y in 12. */
    public long asLong() {
        return ((long) getX & 0x3FFFFFFL) << 38 | ((long) getZ & 0x3FFFFFFL) << 12 | (getY & 0xFFFL);
    }
}
