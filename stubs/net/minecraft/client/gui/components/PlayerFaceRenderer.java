// Stand-in for the game's player face drawer: the face square of a skin at the given size.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceRenderer {
    private PlayerFaceRenderer() {
    }

    public static void draw(GuiGraphicsExtractor graphics, PlayerSkin skin, int x, int y, int size) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, skin.body().texturePath(), x, y, 8.0F, 8.0F, size, size, 64, 64);
    }
}
