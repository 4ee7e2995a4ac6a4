// Stand-in for the game's fog renderer; the stand-in draws no world, so it sets up no fog.
package net.minecraft.client.renderer.fog;

public class FogRenderer {
}
