package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A small feature screen (its panel and buttons from FeaturePanel): closing it (Escape, Back, Done,
 * Cancel) returns to the parent, and it doesn't pause the game.
 */
abstract class FeatureScreen extends Screen {
    private final Screen parent;

    FeatureScreen(Component title, Screen parent) {
        super(title);
        this.parent = parent;
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
