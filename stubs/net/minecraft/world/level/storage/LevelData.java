// Stand-in for the game's level data: the ticks since the world began, the time of day and the
// weather.
package net.minecraft.world.level.storage;

public class LevelData {
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** One tick: the game time and the time of day go on. */
    public void tick() {
        gameTime++;
        dayTime++;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }
}
