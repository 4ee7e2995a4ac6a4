package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * A skin card: the skin seen from the front (head with hat, body, arms, legs, cut from a 64x64
 * skin texture), its name in the bottom inset, a star for a favourite, the outline in the accent
 * colour while the skin is active. Without a texture the card says it is loading.
 */
public final class TreeSkinCardRenderer {
    private static final int DEFAULT_INSET = 24;

    private TreeSkinCardRenderer() {
    }

    /** texture may be null while it loads. */
    public record SkinCard(String id, String name, Identifier texture, boolean slim, boolean favorite, boolean active) {
    }

    public static void render(GuiGraphicsExtractor graphics, SkinCard card, int x, int y, int width, int height, int mouseX, int mouseY, MenuTheme theme) {
        render(graphics, card, x, y, width, height, DEFAULT_INSET, mouseX, mouseY, theme);
    }

    /** inset is the height kept at the bottom for the name. */
    public static void render(GuiGraphicsExtractor graphics, SkinCard card, int x, int y, int width, int height, int inset, int mouseX, int mouseY, MenuTheme theme) {
        Font font = Minecraft.getInstance().font;
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        graphics.fill(x, y, x + width, y + height, hovered ? 0xE0202A40 : 0xE0141B2B);
        graphics.outline(x, y, width, height, card.active() ? theme.accent() : 0xFF2A3550);
        int previewHeight = height - inset - 8;
        int centerX = x + width / 2;
        if (card.texture() == null) {
            String loading = ClientTranslations.get("hub.skins.loading");
            graphics.text(font, loading, centerX - font.width(loading) / 2, y + 4 + previewHeight / 2 - 4, 0xFF9AA8C7);
        } else {
            int scale = Math.max(1, Math.min((width - 8) / 16, previewHeight / 32));
            drawFront(graphics, card.texture(), card.slim() ? 3 : 4, centerX, y + 4 + (previewHeight - 32 * scale) / 2, scale);
        }
        String name = font.plainSubstrByWidth(card.name() == null ? "" : card.name(), width - 8);
        graphics.text(font, name, centerX - font.width(name) / 2, y + height - inset + (inset - 8) / 2, theme.text());
        if (card.favorite()) {
            graphics.text(font, "*", x + width - 10, y + 4, theme.warmAccent());
        }
    }

    /** The front faces at scale s: head 8x8 and hat, body 8x12, arms arm x 12, legs 4x12. */
    private static void drawFront(GuiGraphicsExtractor graphics, Identifier texture, int arm, int centerX, int top, int s) {
        part(graphics, texture, centerX - 4 * s, top, 8, 8, 8, 8, s);
        part(graphics, texture, centerX - 4 * s, top, 40, 8, 8, 8, s);
        part(graphics, texture, centerX - 4 * s, top + 8 * s, 20, 20, 8, 12, s);
        part(graphics, texture, centerX - (4 + arm) * s, top + 8 * s, 44, 20, arm, 12, s);
        part(graphics, texture, centerX + 4 * s, top + 8 * s, 36, 52, arm, 12, s);
        part(graphics, texture, centerX - 4 * s, top + 20 * s, 4, 20, 4, 12, s);
        part(graphics, texture, centerX, top + 20 * s, 20, 52, 4, 12, s);
    }

    private static void part(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int u, int v, int w, int h, int s) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, u, v, w * s, h * s, w, h, 64, 64);
    }
}
