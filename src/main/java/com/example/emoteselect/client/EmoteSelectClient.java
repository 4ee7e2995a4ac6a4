package com.example.emoteselect.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.KeyMapping;

/**
 * The client entrypoint: loads the preferences and joins the client parts to the game's events.
 */
public class EmoteSelectClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        EmoteSelectPreferences.load();
        VanillaCustomizerRuntime.update(EmoteSelectPreferences.vanillaCustomizer());
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            CpsCounter.tick(client);
            CombatTracker.tick(client);
            AutoGgManager.tick(client);
        });
        registerChatTabs();
    }

    /** The chat heads switch, and the key that opens the chat tab list (Y in the game's key numbering). */
    private static void registerChatTabs() {
        ChatHeadsIntegration.sync();
        KeyMapping advancedChats = KeyBindingHelper.registerKeyBinding(
                new KeyMapping("key.emoteselect.advanced_chats", 28, KeyMapping.Category.MISC));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (advancedChats.consumeClick()) {
                client.gui.setScreen(new AdvancedChatScreen(client.gui.screen()));
            }
        });
    }
}
