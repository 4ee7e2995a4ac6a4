// Stand-in for the game's entity: id, UUID, level and position.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.level.Level;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id;
    private final UUID uuid;
    protected Level level;
    private double x;
    private double y;
    private double z;
    private boolean removed;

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

    public void discard() {
        removed = true;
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
}
