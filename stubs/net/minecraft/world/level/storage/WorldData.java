// Stand-in for the game's world data: the world's name.
package net.minecraft.world.level.storage;

public record WorldData(String getLevelName) {
}
