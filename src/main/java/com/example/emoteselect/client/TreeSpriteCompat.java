/*
 * Stores a sprite id built once from a sheet and sprite identifier, then draws that sprite
 * stretched over a rectangle with the given pipeline and tint color.
 */
package com.example.emoteselect.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;

public final class TreeSpriteCompat {
	private final SpriteId sprite;

	public TreeSpriteCompat(final Identifier sheet, final Identifier sprite) {
		this.sprite = new SpriteId(sheet, sprite);
	}

	public void draw(final GuiGraphicsExtractor graphics, final RenderPipeline pipeline, final int x, final int y, final int width, final int height, final int color) {
		// The sprite is resolved from its id through the graphics object on each call.
		graphics.blitSprite(pipeline, graphics.getSprite(this.sprite), x, y, width, height, color);
	}
}
