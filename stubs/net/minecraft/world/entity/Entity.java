// Stand-in for the game's entity: id, UUID, level, position, facing (yaw), movement per tick,
// sprinting and crouching.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id;
    private final UUID uuid;
    protected Level level;
    private double x;
    private double y;
    private double z;
    /**
     * Nothing in this stub sets removed, so isRemoved stays false, whereas the game's remove and
     * discard set it.
     */
    private boolean removed;
    /**
     * Facing, movement, sprinting and crouching have no setters here and keep these defaults.
     */
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean sprinting;
    private boolean crouching;

    public Entity(Level level, UUID uuid, int id) {
        this.level = level;
        this.uuid = uuid;
        this.id = id;
    }

    public Entity(Level level, UUID uuid) {
        this(level, uuid, NEXT_ID.getAndIncrement());
    }

    public static int nextId() {
        return NEXT_ID.getAndIncrement();
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** No one here plays in spectator mode. */
    public boolean isSpectator() {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * This stub returns a fixed name; the game's entity gives its custom name if it has one, or
     * else its type's name.
     */
    public Component getName() {
        return Component.literal("Entity");
    }

    public Component getDisplayName() {
        return getName();
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public BlockPos blockPosition() {
        return new BlockPos(getBlockX(), getBlockY(), getBlockZ());
    }

    public double distanceToSqr(double otherX, double otherY, double otherZ) {
        double dx = x - otherX;
        double dy = y - otherY;
        double dz = z - otherZ;
        return dx * dx + dy * dy + dz * dz;
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other.x, other.y, other.z));
    }

    /** The yaw in degrees: 0 faces south, 90 west, 180 north, 270 east. */
    public float getYRot() {
        return yRot;
    }

    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    /** The movement in blocks per tick. */
    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public boolean isCrouching() {
        return crouching;
    }
}
