// Stand-in for the game's world renderer entry; the stand-in renders no world.
package net.minecraft.client.renderer;

public class GameRenderer {
}
