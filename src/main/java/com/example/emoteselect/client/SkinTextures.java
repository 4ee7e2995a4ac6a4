package com.example.emoteselect.client;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import java.io.IOException;

/**
 * Registers skin PNGs as textures of the game, and frees them. Call on the render thread.
 */
final class SkinTextures {
    private SkinTextures() {
    }

    /** The texture emoteselect:PATH made from the PNG, replacing one of that id; null for bytes that are no PNG. */
    static Identifier register(String path, byte[] png) {
        try {
            NativeImage image = NativeImage.read(png);
            Identifier id = Identifier.fromNamespaceAndPath("emoteselect", path);
            Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(() -> "emoteselect:" + path, image));
            return id;
        } catch (IOException exception) {
            System.err.println("[TREE_SKIN] Not a skin image (" + path + "): " + exception.getMessage());
            return null;
        }
    }

    static void release(Identifier id) {
        if (id != null) {
            Minecraft.getInstance().getTextureManager().release(id);
        }
    }
}
