// Stand-in for the game's damage type.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
