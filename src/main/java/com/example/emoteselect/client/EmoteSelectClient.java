package com.example.emoteselect.client;

import com.example.emoteselect.EmoteType;
import com.example.emoteselect.network.BattleEventPayload;
import com.example.emoteselect.network.ChatEventPayload;
import com.example.emoteselect.network.ChatRequestPayload;
import com.example.emoteselect.network.EmoteRequestPayload;
import com.example.emoteselect.network.EmoteSyncPayload;
import com.example.emoteselect.network.FriendEventPayload;
import com.example.emoteselect.network.FriendRequestPayload;
import com.example.emoteselect.network.LocationEventPayload;
import com.example.emoteselect.network.LocationRequestPayload;
import com.example.emoteselect.network.NametagCustomizationPayload;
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
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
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
        registerEmoteMenu();
        registerWaypoints();
        UiOverlayRenderer.register();
        registerHub();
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

    /** Accepts that friend's open challenge to the game, or else challenges them. */
    public static void challengeBattle(String friendName, FriendBattleManager.BattleGame game) {
        for (FriendBattleManager.Challenge open : FriendBattleManager.incoming()) {
            if (open.game() == game && open.player().equalsIgnoreCase(friendName)) {
                FriendBattleManager.accept(open);
                return;
            }
        }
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
                new KeyMapping("key.emoteselect.advanced_chats", 89, KeyMapping.Category.MISC));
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

    /** The key that opens the waypoints (J in the game's key numbering), and their labels in the world, each frame. */
    private static void registerWaypoints() {
        KeyMapping waypoints = KeyBindingHelper.registerKeyBinding(
                new KeyMapping("key.emoteselect.waypoints", 74, KeyMapping.Category.MISC));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (waypoints.consumeClick()) {
                client.gui.setScreen(new WaypointsScreen());
            }
        });
        LevelRenderEvents.AFTER_ENTITIES.register(context -> WaypointWorldRenderer.submit(
                context.poseStack(), context.levelState(), context.submitNodeCollector()));
    }

    /** The key that opens the hub (Right Shift in the game's key numbering). */
    private static void registerHub() {
        KeyMapping hub = KeyBindingHelper.registerKeyBinding(new KeyMapping("key.emoteselect.hub", 344, KeyMapping.Category.MISC));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (hub.consumeClick()) {
                client.gui.setScreen(new EmoteSelectHubScreen());
            }
        });
    }

    // The emote menu and what it joins: its key (B opens it; the chat screen opens its Friends tab), the emotes
    // and cosmetics of every player (ClientEmoteState, fed by the server's EmoteSyncPayload), the
    // players' nametag customisations, the AFK emote and the cosmetic particles.

    private static final KeyMapping MENU_KEY = new KeyMapping("key.emoteselect.menu", 66, KeyMapping.Category.MISC);
    /** Five minutes without input. */
    private static final int AFK_TICKS = 6000;
    /** Entities with received emotes or nametags, true once seen in the world. */
    private static final Map<Integer, Boolean> TRACKED = new HashMap<>();
    private static final Map<Integer, NametagCustomizationPayload> NAMETAGS = new HashMap<>();
    private static List<EmoteType> bundle = List.of();
    private static NametagCustomizationPayload sentNametag;
    private static int idleTicks;
    private static boolean afkPlaying;
    private static boolean friendsOpened;
    private static double lastX, lastY, lastZ;

    private static void registerEmoteMenu() {
        KeyBindingHelper.registerKeyBinding(MENU_KEY);
        ClientPlayNetworking.registerGlobalReceiver(EmoteSyncPayload.TYPE, (payload, context) -> receiveEmote(context.client(), payload));
        ClientPlayNetworking.registerGlobalReceiver(NametagCustomizationPayload.TYPE, (payload, context) -> {
            NAMETAGS.put(payload.entityId(), payload);
            TRACKED.putIfAbsent(payload.entityId(), false);
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The menu reopens where it was left, except on the friends tabs (which show no way back): then on cosmetics.
            while (MENU_KEY.consumeClick()) {
                client.gui.setScreen(friendsOpened ? new EmoteSelectScreen(EmoteSelectScreen.Category.COSMETICS) : new EmoteSelectScreen());
                friendsOpened = false;
            }
            if (client.level == null || client.player == null) {
                // Out of a world: its entities are gone, and the nametag goes out again on joining the next.
                TRACKED.keySet().forEach(ClientEmoteState::stop);
                TRACKED.clear();
                NAMETAGS.clear();
                sentNametag = null;
                return;
            }
            forgetLeftEntities(client);
            syncNametag();
            tickAfk(client);
            CosmeticParticles.tick(client);
        });
    }

    /** The emote menu on its Friends tab, where friend and location requests are answered (from the chat screen). */
    public static void openFriendsTab() {
        Minecraft.getInstance().gui.setScreen(new EmoteSelectScreen(EmoteSelectScreen.Category.FRIENDS));
        friendsOpened = true;
    }

    /** "" stops the entity's emote, "stop:<id>" one emote or cosmetic, any other id plays. */
    private static void receiveEmote(Minecraft client, EmoteSyncPayload payload) {
        if (client.level == null) return;
        int entityId = payload.entityId();
        TRACKED.putIfAbsent(entityId, false);
        if (payload.emoteId().isEmpty()) {
            ClientEmoteState.stopActive(entityId);
        } else if (payload.emoteId().startsWith("stop:")) {
            EmoteType emote = EmoteType.byId(payload.emoteId().substring("stop:".length()));
            if (emote != null) ClientEmoteState.stop(entityId, emote);
        } else {
            EmoteType emote = EmoteType.byId(payload.emoteId());
            if (emote != null) ClientEmoteState.play(entityId, emote, client.level.getGameTime());
        }
    }

    /** An entity's emotes and nametag are forgotten once it has been in the world and left it. */
    private static void forgetLeftEntities(Minecraft client) {
        TRACKED.entrySet().removeIf(entry -> {
            if (client.level.getEntity(entry.getKey()) != null) {
                entry.setValue(true);
                return false;
            }
            if (entry.getValue()) {
                ClientEmoteState.stop(entry.getKey());
                NAMETAGS.remove(entry.getKey());
            }
            return entry.getValue();
        });
    }

    /** The nametag customisation another player sent, or null for none. */
    public static NametagCustomizationPayload nametagCustomization(int entityId) {
        return NAMETAGS.get(entityId);
    }

    /** Sent on the first tick in a world and whenever the settings change; the server fills in the entity. */
    private static void syncNametag() {
        NametagCustomizationPayload nametag = new NametagCustomizationPayload(0, EmoteSelectPreferences.nametagIcon(),
                EmoteSelectPreferences.nametagIconPosition(), EmoteSelectPreferences.nametagFrame(),
                Math.round(EmoteSelectPreferences.nametagScale() * 1000), Math.round(EmoteSelectPreferences.nametagIconScale() * 1000));
        if (!nametag.equals(sentNametag) && ClientPlayNetworking.canSend(NametagCustomizationPayload.TYPE)) {
            send(nametag);
            sentNametag = nametag;
        }
    }

    /** Moving or having a screen open is input; after AFK_TICKS without, the chosen AFK emote plays until the next input. */
    private static void tickAfk(Minecraft client) {
        boolean input = client.gui.screen() != null || client.player.getX() != lastX || client.player.getY() != lastY || client.player.getZ() != lastZ;
        lastX = client.player.getX();
        lastY = client.player.getY();
        lastZ = client.player.getZ();
        if (input) {
            idleTicks = 0;
            if (afkPlaying) send(new EmoteRequestPayload(""));
            afkPlaying = false;
        } else if (idleTicks < AFK_TICKS && ++idleTicks == AFK_TICKS && EmoteSelectPreferences.afkEmote() != null) {
            send(new EmoteRequestPayload(EmoteSelectPreferences.afkEmote().id()));
            afkPlaying = true;
        }
    }

    /** The time left until the AFK emote plays, "04:30"; "00:00" once away. */
    public static String afkCountdownText(Minecraft client) {
        int seconds = (AFK_TICKS - idleTicks + 19) / 20;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static boolean isWorn(EmoteType cosmetic) {
        Minecraft client = Minecraft.getInstance();
        return client.player != null && client.level != null
                && ClientEmoteState.isRealCosmeticActive(client.player.getId(), cosmetic, client.level.getGameTime());
    }

    /**
     * Plays an emote, or stops it ("") when it is the one playing; puts a cosmetic on, or takes it off
     * ("stop:<id>") when it is worn. Putting one on first takes off the worn ones of its exclusive
     * group, so the server forgets them too.
     */
    public static void sendFromMenu(EmoteType emote) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) return;
        if (ClientEmoteState.isCosmetic(emote) && isWorn(emote)) {
            send(new EmoteRequestPayload("stop:" + emote.id()));
            return;
        }
        ActiveEmote playing = ClientEmoteState.get(client.player.getId(), client.level.getGameTime());
        if (!ClientEmoteState.isCosmetic(emote) && playing != null && playing.type() == emote) {
            send(new EmoteRequestPayload(""));
            return;
        }
        for (ActiveEmote worn : ClientEmoteState.getCosmetics(client.player.getId(), client.level.getGameTime())) {
            if (worn.type() != emote && sameExclusiveGroup(worn.type(), emote)) {
                send(new EmoteRequestPayload("stop:" + worn.type().id()));
            }
        }
        send(new EmoteRequestPayload(emote.id()));
    }

    private static boolean sameExclusiveGroup(EmoteType a, EmoteType b) {
        return ClientEmoteState.isNametagStyleCosmetic(a) && ClientEmoteState.isNametagStyleCosmetic(b)
                || ClientEmoteState.isWingCosmetic(a) && ClientEmoteState.isWingCosmetic(b)
                || ClientEmoteState.isExclusivePetCosmetic(a) && ClientEmoteState.isExclusivePetCosmetic(b)
                || ClientEmoteState.isDuckPetCosmetic(a) && ClientEmoteState.isDuckPetCosmetic(b)
                || ClientEmoteState.isAuraCosmetic(a) && ClientEmoteState.isAuraCosmetic(b);
    }

    /** Puts on the bundle's cosmetics not worn yet and sets its arrow trail (null: none). */
    public static void applyCosmeticBundle(List<EmoteType> cosmetics, EmoteType arrowTrail) {
        for (EmoteType cosmetic : cosmetics) {
            if (!isWorn(cosmetic)) sendFromMenu(cosmetic);
        }
        EmoteSelectPreferences.setArrowTrailParticle(arrowTrail);
        bundle = List.copyOf(cosmetics);
    }

    /** Takes off the cosmetics of the bundle applied last and clears the arrow trail. */
    public static void clearCosmeticBundle() {
        for (EmoteType cosmetic : bundle) {
            if (isWorn(cosmetic)) sendFromMenu(cosmetic);
        }
        EmoteSelectPreferences.setArrowTrailParticle(null);
        bundle = List.of();
    }
}
