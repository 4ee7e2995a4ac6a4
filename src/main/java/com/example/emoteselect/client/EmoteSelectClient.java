package com.example.emoteselect.client;

import com.example.emoteselect.network.BattleEventPayload;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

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
        registerBattles();
    }

    // Battles against friends: the challenge the hub sends, and the server's battle events.

    public static void challengeBattle(String friendName, FriendBattleManager.BattleGame game) {
        FriendBattleManager.challenge(friendName, game);
    }

    private static void registerBattles() {
        ClientPlayNetworking.registerGlobalReceiver(BattleEventPayload.TYPE, (payload, context) -> FriendBattleManager.receive(payload));
    }
}
