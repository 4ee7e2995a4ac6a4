// Stand-in for the game's render state of one item stack, which the item model resolver fills and
// which then submits the model with a pose. The mod's mixin on it is not woven by the host.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;

public class ItemStackRenderState {
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int color) {
    }
}
