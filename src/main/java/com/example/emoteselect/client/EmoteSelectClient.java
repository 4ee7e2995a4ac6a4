package com.example.emoteselect.client;

import com.example.emoteselect.network.TreeSkinSyncPayload;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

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
        registerSkinSync();
    }

    /** Another player's skin, synced through the server, is shown for that player. */
    private static void registerSkinSync() {
        ClientPlayNetworking.registerGlobalReceiver(TreeSkinSyncPayload.TYPE, (payload, context) -> context.client().execute(
                () -> TreeSkinOverrideService.applySynced(payload.playerUuid(), payload.skinBytes(), payload.slim())));
    }
}
