// Stand-in for the game's player model types: slim (3-pixel arms) or wide.
package net.minecraft.world.entity.player;

public enum PlayerModelType {
    SLIM,
    WIDE
}
