// Stand-in for the game's arrow: an entity with the entity that shot it, flying until it sticks
// in the ground. Not abstract here, so a test or host can put one in the world.
package net.minecraft.world.entity.projectile.arrow;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class AbstractArrow extends Entity {
    private final Entity owner;
    private boolean inGround;

    public AbstractArrow(Level level, Entity owner) {
        super(level, UUID.randomUUID());
        this.owner = owner;
    }

    public Entity getOwner() {
        return owner;
    }

    public boolean isInGround() {
        return inGround;
    }
}
