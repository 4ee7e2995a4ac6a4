// Stand-in for the game's level: a dimension with its game time.
package net.minecraft.world.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Level {
    private final Identifier dimension;
    private long gameTime;

    public Level(Identifier dimension) {
        this.dimension = dimension;
    }

    public Identifier dimensionId() {
        return dimension;
    }

    public ResourceKey<Level> dimension() {
        return ResourceKey.create(Identifier.withDefaultNamespace("dimension"), dimension);
    }

    public boolean isClientSide() {
        return false;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }
}
