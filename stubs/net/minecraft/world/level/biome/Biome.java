// Stand-in for the game's biome (the stand-in world is plains everywhere).
package net.minecraft.world.level.biome;

public class Biome {
}
