/*
 * Full-screen viewer that steps through a fixed copy of a screenshot list. It draws the current
 * screenshot through ScreenshotThumbnailCache at a 16:9 size fitted to the window. index always
 * stays inside the list, or is 0 for an empty list, because both the constructor and step reduce
 * it with floorMod. Until the cache has the scaled image ready, a dark box fills its place.
 */
package com.example.emoteselect.client;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * One screenshot at a time, as large as the screen allows at 16:9, with its name and place in the
 * list. Previous and Next (or the left and right arrow keys) step through the list and wrap round;
 * Back or Escape returns to the parent.
 */
public class ScreenshotViewerScreen extends FeatureScreen {
    private final List<Path> screenshots;
    private int index;

    public ScreenshotViewerScreen(Screen parent, List<Path> screenshots, int index) {
        super(Component.literal(ClientTranslations.get("hub.gallery.screenshots")), parent);
        this.screenshots = List.copyOf(screenshots);
        // floorMod wraps any start index into range, so -1 in a list of 5 becomes 4.
        this.index = screenshots.isEmpty() ? 0 : Math.floorMod(index, screenshots.size());
    }

    @Override
    protected void init() {
        int y = height - 28;
        addRenderableWidget(FeaturePanel.button("screenshots.viewer.previous", width / 2 - 150, y, 90, button -> step(-1)));
        addRenderableWidget(FeaturePanel.button("common.back", width / 2 - 45, y, 90, button -> onClose()));
        addRenderableWidget(FeaturePanel.button("screenshots.viewer.next", width / 2 + 60, y, 90, button -> step(1)));
    }

    private void step(int direction) {
        if (!screenshots.isEmpty()) {
            // Wraps at both ends, so +1 from the last of 5 screenshots gives index 0.
            index = Math.floorMod(index + direction, screenshots.size());
        }
    }

    /** The screenshot shown, or null for an empty list. */
    private Path current() {
        return screenshots.isEmpty() ? null : screenshots.get(index);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xF0080B12);
        // Called after the backdrop fill so the buttons are drawn over it.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        Path shown = current();
        if (shown == null) {
            g.centeredText(font, ClientTranslations.get("hub.gallery.empty_screenshots"), width / 2, height / 2 - 4, 0xFF9AA8C7);
            return;
        }
        String name = shown.getFileName().toString();
        g.centeredText(font, name + "  " + ClientTranslations.get("screenshots.viewer.count", index + 1, screenshots.size()), width / 2, 8, 0xFFFFFFFF);
        // The width is whatever fits 20 pixels in from each side and within the height minus 70
        // for title and buttons. An 854x480 window gives min(814, 728) = 728 wide and 409 high,
        // placed at x 63, y 22. The floor of 16 keeps both sizes positive, since the cache returns
        // null for zero or negative sizes.
        int imageWidth = Math.max(16, Math.min(width - 40, (height - 70) * 16 / 9));
        int imageHeight = imageWidth * 9 / 16;
        int x = (width - imageWidth) / 2;
        int y = 22 + (height - 70 - imageHeight) / 2;
        // The drawn size is passed so the thumbnail matches the on-screen pixels. A new window
        // size therefore starts a new scaling.
        Identifier texture = ScreenshotThumbnailCache.texture(shown, imageWidth, imageHeight);
        if (texture == null) {
            g.fill(x, y, x + imageWidth, y + imageHeight, 0xFF101827);
        } else {
            g.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0, 0, imageWidth, imageHeight, imageWidth, imageHeight);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // 262 steps forward and 263 steps back, both wrapping. Every other key, Escape included,
        // goes to the inherited handling.
        if (event.key() == 262 || event.key() == 263) {
            step(event.key() == 262 ? 1 : -1);
            return true;
        }
        return super.keyPressed(event);
    }
}
