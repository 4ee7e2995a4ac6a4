package com.example.emoteselect.client;

import com.example.emoteselect.network.TreeAreaTitlePayload;
import com.example.emoteselect.network.TreeAreaVisitPayload;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.chat.Component;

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
        registerTreeAreas();
    }

    /** Area corner picking, entry and exit titles, and the titles and visits other players share. */
    private static void registerTreeAreas() {
        TreeAreaManager.register();
        TreeAreaTitleRenderer.register();
        ClientTickEvents.END_CLIENT_TICK.register(TreeAreaManager::tick);
        ClientPlayNetworking.registerGlobalReceiver(TreeAreaTitlePayload.TYPE,
                (payload, context) -> TreeAreaTitleRenderer.show(payload));
        ClientPlayNetworking.registerGlobalReceiver(TreeAreaVisitPayload.TYPE,
                (payload, context) -> context.player().displayClientMessage(Component.literal(
                        ClientTranslations.get("areas.visit", payload.playerName(), payload.areaName())), false));
    }
}
