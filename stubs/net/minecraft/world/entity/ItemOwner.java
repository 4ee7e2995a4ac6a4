// Stand-in for the game's owner of a rendered item (an entity holding it).
package net.minecraft.world.entity;

public interface ItemOwner {
}
