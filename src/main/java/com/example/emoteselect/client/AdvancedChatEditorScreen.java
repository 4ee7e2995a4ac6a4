/*
 * Edits one chat tab in place. init lays out the name box, the colour button, one remove button
 * per rule, the new-rule box, and the add and done buttons, all writing straight into the shared
 * tab object. Adding or removing a rule reruns init(width, height) so the rule rows match the
 * list. extractRenderState draws the labels, the colour swatch and the rule texts at matching
 * offsets, and closing saves the tabs.
 */
package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * Edits one chat tab: its name, its colour (through the colour picker) and up to five rules, the
 * texts a chat line must contain to land in the tab. Changes apply at once and are saved when
 * the screen closes.
 */
public class AdvancedChatEditorScreen extends FeatureScreen {
    private static final int WIDTH = 300;
    private static final int HEIGHT = 258;
    private static final int MAX_RULES = 5;

    private final AdvancedChatTab tab;
    private EditBox rule;

    public AdvancedChatEditorScreen(Screen parent, AdvancedChatTab tab) {
        super(Component.literal(ClientTranslations.get("advanced_chats.edit_title")), parent);
        this.tab = tab;
    }

    @Override
    protected void init() {
        int x = (width - WIDTH) / 2;
        int y = (height - HEIGHT) / 2;
        EditBox name = addRenderableWidget(new EditBox(font, x + 70, y + 28, WIDTH - 82, 20, Component.empty()));
        name.setMaxLength(24);
        name.setValue(tab.name);
        // Each keystroke writes into tab.name at once, so other code reading the tab sees the new
        // name before the screen saves.
        name.setResponder(value -> tab.name = value);
        setFocused(name);
        // The picker returns to this screen and sets tab.color through its callback. The swatch
        // reads tab.color every frame, so the new colour shows right away.
        addRenderableWidget(FeaturePanel.button("common.color", x + 70, y + 54, 80, button -> Minecraft.getInstance().gui.setScreen(
                new ColorPickerScreen(this, ClientTranslations.get("common.color_title", tab.name), tab.color, color -> tab.color = color))));
        for (int i = 0; i < tab.rules.size(); i++) {
            // Captures the rule text, not its index. remove(text) drops the first equal string, so
            // with duplicate rules the first copy goes. Button i sits at y + 98 + i * 20, beside
            // the text drawn at y + 104 + i * 20.
            String text = tab.rules.get(i);
            addRenderableWidget(FeaturePanel.button("advanced_chats.remove_rule", x + WIDTH - 32, y + 98 + i * 20, 20, button -> {
                tab.rules.remove(text);
                // Reruns the layout so the removed row's button is gone and the rows below move
                // up.
                init(width, height);
            }));
        }
        // A fresh, empty box is made on every init, so after a rule is added the typed text
        // disappears.
        rule = addRenderableWidget(new EditBox(font, x + 12, y + HEIGHT - 56, WIDTH - 94, 20, Component.empty()));
        rule.setMaxLength(64);
        rule.setHint(Component.literal(ClientTranslations.get("advanced_chats.rule_hint")));
        addRenderableWidget(FeaturePanel.button("advanced_chats.add_rule", x + WIDTH - 76, y + HEIGHT - 56, 64, button -> addRule()));
        addRenderableWidget(FeaturePanel.button("common.done", x + WIDTH - 92, y + HEIGHT - 28, 80, button -> onClose()));
    }

    /** A blank rule, or one beyond the fifth, is not added. */
    private void addRule() {
        // The blank check runs before trimming, and the size check refuses a sixth rule. A value
        // such as "  abc " is stored as "abc".
        if (rule.getValue().isBlank() || tab.rules.size() >= MAX_RULES) return;
        tab.rules.add(rule.getValue().trim());
        init(width, height);
        // init focuses the name box, so focus is moved back to the new rule box to let the next
        // rule be typed straight away.
        setFocused(rule);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(g);
        int x = (width - WIDTH) / 2;
        int y = (height - HEIGHT) / 2;
        FeaturePanel.draw(g, font, x, y, WIDTH, HEIGHT, title.getString());
        g.text(font, ClientTranslations.get("advanced_chats.name"), x + 12, y + 34, 0xFF9AA8C7);
        g.fill(x + 12, y + 56, x + 28, y + 72, tab.color);
        g.text(font, ClientTranslations.get("advanced_chats.rules"), x + 12, y + 84, 0xFF9AA8C7);
        for (int i = 0; i < tab.rules.size(); i++) {
            // Each rule is cut to the text that fits in WIDTH - 60, that is 240 pixels.
            g.text(font, font.plainSubstrByWidth(tab.rules.get(i), WIDTH - 60), x + 20, y + 104 + i * 20, 0xFFFFFFFF);
        }
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Key code 257 while the rule box has focus adds the rule and consumes the key. Any other
        // key goes to the default handling.
        if (event.key() == 257 && getFocused() == rule) {
            addRule();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Saves before leaving, so every change made on this screen is written even when it closes
        // through the done button.
        AdvancedChatManager.save();
        super.onClose();
    }
}
