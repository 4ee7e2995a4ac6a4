// Stand-in for the game's link confirmation: shows the link and asks; Enter opens it (printed, not
// opened), Escape cancels; either returns to the screen it came from.
package net.minecraft.client.gui.screens;

import java.net.URI;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

public class ConfirmLinkScreen extends Screen {
    private final Screen parent;
    private final URI uri;

    private ConfirmLinkScreen(Screen parent, URI uri) {
        super(Component.literal("Open link?"));
        this.parent = parent;
        this.uri = uri;
    }

    public static void confirmLinkNow(Screen parent, URI uri) {
        Minecraft.getInstance().gui.setScreen(new ConfirmLinkScreen(parent, uri));
    }

    public URI uri() {
        return uri;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.text(font, "Open this link? (Enter: open, Escape: cancel)", 20, 20, 0xFFFFFFFF);
        graphics.text(font, uri.toString(), 20, 34, 0xFF8FC8FF);
    }

    /**
     * Only Enter and Escape are answered, whereas the game's screen offers buttons to open the
     * link, copy it or cancel.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 257) {
            Util.getPlatform().openUri(uri);
        }
        if (event.key() == 257 || event.key() == 256) {
            minecraft.gui.setScreen(parent);
            return true;
        }
        return false;
    }
}
