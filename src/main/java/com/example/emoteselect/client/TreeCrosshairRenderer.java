package com.example.emoteselect.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * The HUD's crosshair (HudCrosshairMixin hands the game's crosshair draw to render) and its preview.
 * With the custom crosshair on it is a cross from the preferences: arms of thickness pixels around
 * a gap, width and height wide end to end, times the scale, centred where the game's sprite would
 * be; with it off, the game's sprite. On a target it is drawn in TARGET_COLOR.
 */
public final class TreeCrosshairRenderer {
    private static final int TARGET_COLOR = 0xFFFF3030;
    private static final int COLOR = 0xFFFFFFFF;
    private static final Identifier VANILLA_SPRITE = Identifier.withDefaultNamespace("hud/crosshair");

    private TreeCrosshairRenderer() {
    }

    public static void render(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, boolean useTargetColor) {
        int color = useTargetColor ? TARGET_COLOR : COLOR;
        if (!EmoteSelectPreferences.treeCrosshairCustom()) {
            graphics.blitSprite(pipeline, sprite, x, y, width, height, color);
            return;
        }
        drawCross(graphics, x + width / 2, y + height / 2, EmoteSelectPreferences.treeCrosshairScale(), color);
    }

    /** The crosshair as the HUD would draw it, scale times larger, centred on (centerX, centerY). */
    public static void renderPreview(GuiGraphicsExtractor graphics, int centerX, int centerY, int scale) {
        if (!EmoteSelectPreferences.treeCrosshairCustom()) {
            graphics.blitSprite(RenderPipelines.CROSSHAIR, VANILLA_SPRITE, centerX - 15 * scale / 2, centerY - 15 * scale / 2, 15 * scale, 15 * scale);
            return;
        }
        drawCross(graphics, centerX, centerY, scale * EmoteSelectPreferences.treeCrosshairScale(), COLOR);
    }

    private static void drawCross(GuiGraphicsExtractor graphics, int centerX, int centerY, float scale, int color) {
        int thickness = EmoteSelectPreferences.treeCrosshairThickness();
        int gap = EmoteSelectPreferences.treeCrosshairGap();
        // The centre strip runs from t0 to t1; each arm starts gap pixels beyond it.
        int t0 = -thickness / 2;
        int t1 = t0 + thickness;
        int armX = Math.max(0, (EmoteSelectPreferences.treeCrosshairWidth() - thickness) / 2 - gap);
        int armY = Math.max(0, (EmoteSelectPreferences.treeCrosshairHeight() - thickness) / 2 - gap);
        graphics.pose().pushMatrix();
        graphics.pose().translate(centerX, centerY);
        graphics.pose().scale(scale, scale);
        if (gap == 0) {
            graphics.fill(t0, t0, t1, t1, color);
        }
        if (armX > 0) {
            graphics.fill(t0 - gap - armX, t0, t0 - gap, t1, color);
            graphics.fill(t1 + gap, t0, t1 + gap + armX, t1, color);
        }
        if (armY > 0) {
            graphics.fill(t0, t0 - gap - armY, t1, t0 - gap, color);
            graphics.fill(t0, t1 + gap, t1, t1 + gap + armY, color);
        }
        graphics.pose().popMatrix();
    }
}
