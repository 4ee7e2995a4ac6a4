package com.example.emoteselect.client;

import com.example.emoteselect.network.BattleEventPayload;
import com.example.emoteselect.network.ChatEventPayload;
import com.example.emoteselect.network.ChatRequestPayload;
import com.example.emoteselect.network.FriendEventPayload;
import com.example.emoteselect.network.FriendRequestPayload;
import com.example.emoteselect.network.LocationEventPayload;
import com.example.emoteselect.network.LocationRequestPayload;
import com.example.emoteselect.network.ShareEventPayload;
import com.example.emoteselect.network.TreeAreaTitlePayload;
import com.example.emoteselect.network.TreeAreaVisitPayload;
import com.example.emoteselect.network.TreeMusicSyncPayload;
import com.example.emoteselect.network.TreeSkinSyncPayload;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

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
        registerFriends();
        registerBattles();
        registerTreeAreas();
        registerSkinSync();
        registerChatTabs();
        registerMusicAndShares();
        UiOverlayRenderer.register();
    }

    // Friends, location sharing and private chat. Requests from other players wait here until
    // answered; conversations are kept per peer (by lower-case name) for this session.

    private static final Set<String> FRIEND_REQUESTS = new LinkedHashSet<>();
    private static final Set<String> LOCATION_REQUESTS = new LinkedHashSet<>();
    private static final Map<String, List<ChatEventPayload>> CONVERSATIONS = new HashMap<>();

    private static void registerFriends() {
        ClientPlayNetworking.registerGlobalReceiver(FriendEventPayload.TYPE, (payload, context) -> {
            String name = payload.playerName();
            switch (payload.action()) {
                case "incoming" -> {
                    FRIEND_REQUESTS.add(name);
                    ChatPopup.show(ClientTranslations.get("chat.popup.friend_request"), ClientTranslations.get("chat.popup.friend_request_text", name));
                }
                case "accepted" -> {
                    FRIEND_REQUESTS.remove(name);
                    EmoteSelectPreferences.addFriend(name);
                }
                case "declined" -> FRIEND_REQUESTS.remove(name);
                default -> { }
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(LocationEventPayload.TYPE, (payload, context) -> {
            if ("incoming".equals(payload.action())) {
                LOCATION_REQUESTS.add(payload.playerName());
            } else if ("accepted".equals(payload.action())) {
                EmoteSelectPreferences.setSharedLocation(payload.playerName(), payload.data());
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(ChatEventPayload.TYPE, (payload, context) -> {
            CONVERSATIONS.computeIfAbsent(payload.peerName().toLowerCase(Locale.ROOT), peer -> new ArrayList<>()).add(payload);
            if ("incoming".equals(payload.direction())) {
                ChatPopup.show(ClientTranslations.get("chat.popup.message", payload.senderName()),
                        payload.message().isEmpty() ? ClientTranslations.get("chat.screenshot", payload.screenshotName()) : payload.message());
            }
        });
        // Friends are marked seen on every tick they are in the world.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.level == null) return;
            for (AbstractClientPlayer player : client.level.players()) {
                String name = player.getName().getString();
                if (EmoteSelectPreferences.isFriend(name)) EmoteSelectPreferences.markSeen(name);
            }
        });
    }

    /** Sends to the server if it has the mod (a server without it can't take the payload). */
    private static void send(CustomPacketPayload payload) {
        if (ClientPlayNetworking.canSend(payload.type())) ClientPlayNetworking.send(payload);
    }

    public static void sendFriendRequest(String name) { send(new FriendRequestPayload("request", name.trim())); }

    public static void acceptFriendRequest(String name) {
        FRIEND_REQUESTS.remove(name);
        send(new FriendRequestPayload("accept", name));
    }

    public static void declineFriendRequest(String name) {
        FRIEND_REQUESTS.remove(name);
        send(new FriendRequestPayload("decline", name));
    }

    public static Collection<String> incomingFriendRequests() { return FRIEND_REQUESTS; }

    public static void requestLocation(String name) { send(new LocationRequestPayload("request", name, "")); }

    /** Answers with the local player's block position, "X: 10 Y: 64 Z: -3". */
    public static void acceptLocationRequest(String name) {
        LOCATION_REQUESTS.remove(name);
        AbstractClientPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        send(new LocationRequestPayload("accept", name, String.format(Locale.ROOT, "X: %d Y: %d Z: %d",
                (int) Math.floor(player.getX()), (int) Math.floor(player.getY()), (int) Math.floor(player.getZ()))));
    }

    public static void declineLocationRequest(String name) {
        LOCATION_REQUESTS.remove(name);
        send(new LocationRequestPayload("decline", name, ""));
    }

    public static Collection<String> incomingLocationRequests() { return LOCATION_REQUESTS; }

    /** A blank message sends nothing. The server's echo adds it to the conversation. */
    public static void sendChat(String friend, String message) {
        if (message.isBlank()) return;
        send(new ChatRequestPayload(friend, message.trim(), "", System.currentTimeMillis()));
    }

    /** The messages with one peer, oldest first. */
    public static List<ChatEventPayload> conversation(String peer) {
        return CONVERSATIONS.getOrDefault(peer.toLowerCase(Locale.ROOT), List.of());
    }

    // Battles against friends: the challenge the hub sends, and the server's battle events.

    public static void challengeBattle(String friendName, FriendBattleManager.BattleGame game) {
        FriendBattleManager.challenge(friendName, game);
    }

    private static void registerBattles() {
        ClientPlayNetworking.registerGlobalReceiver(BattleEventPayload.TYPE, (payload, context) -> FriendBattleManager.receive(payload));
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

    /** Another player's skin, synced through the server, is shown for that player. */
    private static void registerSkinSync() {
        ClientPlayNetworking.registerGlobalReceiver(TreeSkinSyncPayload.TYPE, (payload, context) -> context.client().execute(
                () -> TreeSkinOverrideService.applySynced(payload.playerUuid(), payload.skinBytes(), payload.slim())));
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

    /** The music other players play is played here too; a sound a friend shares is kept in the sounds folder. */
    private static void registerMusicAndShares() {
        ClientPlayNetworking.registerGlobalReceiver(TreeMusicSyncPayload.TYPE, (payload, context) -> TreeMusicScreen.receive(payload));
        ClientPlayNetworking.registerGlobalReceiver(ShareEventPayload.TYPE, (payload, context) -> TreeShareManager.receive(payload));
    }

    // TEMP until issue 8 lands
    public static String afkCountdownText(Minecraft client) { return ""; }
}
