// Stand-in for the game's camera: where it is and what fluid it is in.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.FogType;

public class Camera {
    private BlockPos position = new BlockPos(0, 64, 0);
    private FogType fluid = FogType.NONE;

    public BlockPos blockPosition() {
        return position;
    }

    public FogType getFluidInCamera() {
        return fluid;
    }
}
