// Stand-in for the game's texture made from an image in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Supplier;

public class DynamicTexture extends AbstractTexture {
    private final String label;
    private final NativeImage pixels;

    /**
     * The game's uploads the image to a GPU texture; this only keeps it.
     */
    public DynamicTexture(Supplier<String> label, NativeImage image) {
        this.label = label.get();
        this.pixels = image;
    }

    @Override
    public String toString() {
        return "DynamicTexture[" + label + ", " + pixels.getWidth() + "x" + pixels.getHeight() + "]";
    }

    @Override
    public void close() {
        pixels.close();
        super.close();
    }
}
