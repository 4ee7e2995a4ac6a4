// Stand-in for the game's collector of render submissions.
package net.minecraft.client.renderer;

public interface SubmitNodeCollector {
}
