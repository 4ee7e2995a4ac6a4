/*
 * Shows a centred 300x150 panel where the death message template is edited, with a live preview
 * that runs the typed text through CustomDeathMessageFormatter.format using sample names. Save,
 * from the Done button or Enter, stores the template in the preferences, which writes the settings
 * file, and closes the screen; Back closes without storing.
 */
package com.example.emoteselect.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * Edits the custom death message template, with a preview for a sample death. Save (or Enter)
 * keeps it; a blank template is refused.
 */
public class CustomDeathMessageScreen extends FeatureScreen {
    private static final int WIDTH = 300;
    private static final int HEIGHT = 150;

    private EditBox template;
    private String error = "";

    public CustomDeathMessageScreen(Screen parent) {
        super(Component.literal(ClientTranslations.get("death_message.title")), parent);
    }

    @Override
    protected void init() {
        int x = (width - WIDTH) / 2;
        int y = (height - HEIGHT) / 2;
        // The box is prefilled with the stored template and focused, so typing starts at once;
        // input stops at 128 characters.
        template = addRenderableWidget(new EditBox(font, x + 12, y + 44, WIDTH - 24, 20, Component.empty()));
        template.setMaxLength(128);
        template.setValue(EmoteSelectPreferences.deathMessageTemplate());
        setFocused(template);
        addRenderableWidget(FeaturePanel.button("common.done", x + 12, y + HEIGHT - 30, 80, button -> save()));
        addRenderableWidget(FeaturePanel.button("common.back", x + WIDTH - 92, y + HEIGHT - 30, 80, button -> onClose()));
    }

    private void save() {
        // A blank template is refused: the error line is set and the screen stays open, so the
        // user can correct it.
        if (template.getValue().isBlank()) {
            error = ClientTranslations.get("death_message.empty");
            return;
        }
        EmoteSelectPreferences.setDeathMessageTemplate(template.getValue());
        onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(g);
        int x = (width - WIDTH) / 2;
        int y = (height - HEIGHT) / 2;
        FeaturePanel.draw(g, font, x, y, WIDTH, HEIGHT, title.getString());
        g.text(font, ClientTranslations.get("death_message.hint"), x + 12, y + 28, 0xFF9AA8C7);
        // The preview is rebuilt every frame from the box's current text, so it follows each
        // keystroke; the default template gives "Steve was taken out by Alex".
        String preview = CustomDeathMessageFormatter.format(template.getValue(), Component.literal("Steve"),
                Component.literal("Alex"), Component.literal("[Diamond Sword]")).getString();
        g.text(font, ClientTranslations.get("death_message.preview"), x + 12, y + 72, 0xFF9AA8C7);
        // The preview is cut to the panel's inner width (276 pixels) so it never runs past the
        // panel's edge.
        g.text(font, font.plainSubstrByWidth(preview, WIDTH - 24), x + 12, y + 84, 0xFFFFFFFF);
        // The error string is empty until a blank save, so this line draws nothing before that.
        g.text(font, error, x + 12, y + 100, 0xFFFF6868);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 257) {
            // Returning true consumes Enter, so it goes no further than the save.
            save();
            return true;
        }
        return super.keyPressed(event);
    }
}
