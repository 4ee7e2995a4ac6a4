// Stand-in for the game's frame timing: the partial tick.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = partialTick -> 0.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
