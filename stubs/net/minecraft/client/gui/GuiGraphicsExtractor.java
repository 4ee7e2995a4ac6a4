// Stand-in for the game's GUI draw recorder: it draws nothing, but records each text, item,
// texture (and the part of it drawn, when not the whole), tooltip and fill with its screen
// position (through the pose) and colour, for the host's `draw` and for tests.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** One recorded draw: kind is text, item, texture, sprite, tooltip or fill. */
    public record Drawn(String kind, String text, int x, int y, int color) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    private void record(String kind, String text, int x, int y, int color) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        drawn.add(new Drawn(kind, text, Math.round(at.x), Math.round(at.y), color));
    }

    /** The recorded texts, in drawing order. */
    public List<String> texts() {
        return drawn.stream().filter(d -> d.kind().equals("text")).map(Drawn::text).toList();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill", (x2 - x1) + "x" + (y2 - y1), Math.min(x1, x2), Math.min(y1, y2), color);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        fill(x1, y1, x2, y2, top);
    }

    public void outline(int x, int y, int width, int height, int color) {
        record("outline", width + "x" + height, x, y, color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text != null) {
            record("text", text, x, y, color);
        }
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.text(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text.text(), x, y, color, true);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
        centeredText(font, text.text(), x, y, color);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    /** Draws the width x height part at (u, v) of the texture unscaled, one texel per pixel. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight);
    }

    /** Draws the regionWidth x regionHeight part at (u, v) of the texture stretched to width x height. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        String region = u == 0 && v == 0 && regionWidth == textureWidth && regionHeight == textureHeight ? ""
                : " from " + regionWidth + "x" + regionHeight + " at " + (int) u + "," + (int) v + " of " + textureWidth + "x" + textureHeight;
        record("texture", texture + " " + width + "x" + height + region, x, y, -1);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        record("sprite", sprite + " " + width + "x" + height, x, y, color);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        blitSprite(pipeline, sprite, x, y, width, height, -1);
    }

    public void blitSprite(RenderPipeline pipeline, TextureAtlasSprite sprite, int x, int y, int width, int height, int color) {
        blitSprite(pipeline, sprite.contents(), x, y, width, height, color);
    }

    /** Draws the width x height part at (u, v) of a sprite whose full size is textureWidth x textureHeight. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int textureWidth, int textureHeight, int u, int v,
            int x, int y, int width, int height) {
        blitSprite(pipeline, sprite, x, y, width, height, -1);
    }

    public TextureAtlasSprite getSprite(SpriteId sprite) {
        return new TextureAtlasSprite(sprite.texture());
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            record("item", stack.toString(), x, y, -1);
        }
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        item(stack, x, y);
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        record("tooltip", text.getString(), x, y, -1);
    }
}
