// Stand-in for the game's attack range component: how near and how far a weapon reaches.
package net.minecraft.world.item.component;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public record AttackRange(float minRange, float maxRange) {
    /** Whether the point lies within the range of the attacker's position. */
    public boolean isInRange(LivingEntity attacker, Vec3 point) {
        double distance = Math.sqrt(attacker.distanceToSqr(point.x, point.y, point.z));
        return distance >= minRange && distance <= maxRange;
    }
}
