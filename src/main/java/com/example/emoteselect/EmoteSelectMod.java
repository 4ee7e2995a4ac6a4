/*
 * Sets up the server side of a Fabric mod. It registers the network payload codecs, then relays
 * player requests (emotes, friend, location, share, chat, battle, music, name tag, area and skin
 * messages) to other online players, mostly after trimming, bounding or checking their fields. Two
 * in-memory maps keyed by player UUID remember persistent cosmetics and name tag settings. The
 * emote and name tag receivers write these maps, the join and level-change handlers replay them to
 * other players, and disconnect clears them. Most relays either go to one player looked up by name
 * or to everyone in the sender's level, and they skip any player whose client cannot receive that
 * payload type.
 */
package com.example.emoteselect;

import com.example.emoteselect.network.BattleEventPayload;
import com.example.emoteselect.network.BattleRequestPayload;
import com.example.emoteselect.network.ChatEventPayload;
import com.example.emoteselect.network.ChatRequestPayload;
import com.example.emoteselect.network.EmoteBridgeRequestPayload;
import com.example.emoteselect.network.EmoteBridgeSyncPayload;
import com.example.emoteselect.network.EmoteRequestPayload;
import com.example.emoteselect.network.EmoteSyncPayload;
import com.example.emoteselect.network.FriendEventPayload;
import com.example.emoteselect.network.FriendRequestPayload;
import com.example.emoteselect.network.LocationEventPayload;
import com.example.emoteselect.network.LocationRequestPayload;
import com.example.emoteselect.network.NametagCustomizationPayload;
import com.example.emoteselect.network.NetworkCompat;
import com.example.emoteselect.network.ShareEventPayload;
import com.example.emoteselect.network.ShareRequestPayload;
import com.example.emoteselect.network.TreeAreaTitlePayload;
import com.example.emoteselect.network.TreeAreaVisitPayload;
import com.example.emoteselect.network.TreeMusicRequestPayload;
import com.example.emoteselect.network.TreeMusicSyncPayload;
import com.example.emoteselect.network.TreeSkinSyncPayload;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/**
 * Mod entry point; everything it keeps is static, so the two maps below are shared by every
 * handler registered in onInitialize.
 */
public class EmoteSelectMod implements ModInitializer {
    public static final String MOD_ID = "emoteselect";

    /**
     * Maps each player UUID to the ids of that player's persistent cosmetics that are currently
     * on, each with a visibility string; only rememberCosmetic changes it, and it drops a player's
     * inner map as soon as a stop empties it.
     */
    private static final Map<UUID, Map<String, String>> ACTIVE_COSMETICS = new HashMap<>();
    /**
     * Maps each player UUID to that player's last non-default name tag settings; a reset to
     * defaults removes the entry instead of storing it.
     */
    private static final Map<UUID, NametagData> NAMETAG_CUSTOMIZATIONS = new HashMap<>();

    /**
     * Order matters here: every payload type gets its codec first, so each type is known before
     * the receivers and connection events below use it; the handlers themselves only run later,
     * when players connect and send packets.
     */
    @Override
    public void onInitialize() {
        // 1. Payloads registrieren (Client ↔ Server)
        NetworkCompat.serverboundPlay().register(EmoteRequestPayload.TYPE, EmoteRequestPayload.CODEC);
        NetworkCompat.clientboundPlay().register(EmoteSyncPayload.TYPE, EmoteSyncPayload.CODEC);
        NetworkCompat.serverboundPlay().register(EmoteBridgeRequestPayload.TYPE, EmoteBridgeRequestPayload.CODEC);
        NetworkCompat.clientboundPlay().register(EmoteBridgeSyncPayload.TYPE, EmoteBridgeSyncPayload.CODEC);
        NetworkCompat.serverboundPlay().register(FriendRequestPayload.TYPE, FriendRequestPayload.CODEC);
        NetworkCompat.clientboundPlay().register(FriendEventPayload.TYPE, FriendEventPayload.CODEC);
        NetworkCompat.serverboundPlay().register(LocationRequestPayload.TYPE, LocationRequestPayload.CODEC);
        NetworkCompat.clientboundPlay().register(LocationEventPayload.TYPE, LocationEventPayload.CODEC);

        NetworkCompat.serverboundPlay().register(ShareRequestPayload.TYPE, ShareRequestPayload.CODEC);
        NetworkCompat.clientboundPlay().register(ShareEventPayload.TYPE, ShareEventPayload.CODEC);
        NetworkCompat.serverboundPlay().register(ChatRequestPayload.TYPE, ChatRequestPayload.CODEC);
        NetworkCompat.clientboundPlay().register(ChatEventPayload.TYPE, ChatEventPayload.CODEC);
        NetworkCompat.serverboundPlay().register(BattleRequestPayload.TYPE, BattleRequestPayload.CODEC);
        NetworkCompat.clientboundPlay().register(BattleEventPayload.TYPE, BattleEventPayload.CODEC);
        NetworkCompat.serverboundPlay().register(TreeMusicRequestPayload.TYPE, TreeMusicRequestPayload.CODEC);
        NetworkCompat.clientboundPlay().register(TreeMusicSyncPayload.TYPE, TreeMusicSyncPayload.CODEC);
        // Name tag, area title, area visit and skin payloads use one type in both directions, so
        // each is registered serverbound and clientbound; the server receives it from one client
        // and sends a rebuilt copy to the others.
        NetworkCompat.serverboundPlay().register(NametagCustomizationPayload.TYPE, NametagCustomizationPayload.CODEC);
        NetworkCompat.clientboundPlay().register(NametagCustomizationPayload.TYPE, NametagCustomizationPayload.CODEC);
        NetworkCompat.serverboundPlay().register(TreeAreaTitlePayload.TYPE, TreeAreaTitlePayload.CODEC);
        NetworkCompat.clientboundPlay().register(TreeAreaTitlePayload.TYPE, TreeAreaTitlePayload.CODEC);
        NetworkCompat.serverboundPlay().register(TreeAreaVisitPayload.TYPE, TreeAreaVisitPayload.CODEC);
        NetworkCompat.clientboundPlay().register(TreeAreaVisitPayload.TYPE, TreeAreaVisitPayload.CODEC);
        NetworkCompat.serverboundPlay().register(TreeSkinSyncPayload.TYPE, TreeSkinSyncPayload.CODEC);
        NetworkCompat.clientboundPlay().register(TreeSkinSyncPayload.TYPE, TreeSkinSyncPayload.CODEC);

        // 2. Server empfängt Emote-Anfragen der Spieler
        ServerPlayNetworking.registerGlobalReceiver(EmoteRequestPayload.TYPE, (payload, context) -> {
            ServerPlayer sender = context.player();
            // Server broadcasts the emote to all players in the sender's level, including the sender
            EmoteSyncPayload sync;
            // An empty id is broadcast as it is and leaves the stored cosmetics alone, so clients
            // see a plain clear while persistent cosmetics stay remembered for players who join
            // later.
            if ("".equals(payload.emoteId())) {
                sync = new EmoteSyncPayload(sender.getId(), "");
            } else if (payload.emoteId().startsWith("stop:")) {
                // A "stop:" prefix names the emote to end; for example "stop:strohhut" resolves
                // strohhut, drops it from the remembered set and rebroadcasts "stop:" plus
                // emote.id().
                EmoteType stopEmote = EmoteType.byId(payload.emoteId().substring("stop:".length()));
                // An unknown id ends the request here; nothing is stored and nothing is sent.
                if (stopEmote == null) return;
                if (isPersistentCosmetic(stopEmote)) rememberCosmetic(sender, stopEmote.id(), "", true);
                sync = new EmoteSyncPayload(sender.getId(), "stop:" + stopEmote.id());
            } else {
                EmoteType emote = EmoteType.byId(payload.emoteId());
                if (emote == null) return; // Unbekannte ID → ignorieren
                // Only persistent cosmetics are remembered; other emotes are just broadcast, so a
                // player who joins later never sees them.
                if (isPersistentCosmetic(emote)) rememberCosmetic(sender, emote.id(), "", false);
                sync = new EmoteSyncPayload(sender.getId(), emote.id());
            }

            // Unlike the other broadcasts below, this loop does not skip the sender, so the
            // sender's own client also gets the sync.
            for (ServerPlayer other : NetworkCompat.playersInLevel(sender.level())) {
                if (!ServerPlayNetworking.canSend(other, EmoteSyncPayload.TYPE)) {
                    continue;
                }
                ServerPlayNetworking.send(other, sync);
            }
        });

        // On join, the joining player receives the stored cosmetics and name tag of every other
        // player in its level; its own entries were removed at its last disconnect, so there is
        // nothing of its own to replay.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The work is queued with server.execute, so it runs as a task on the server instead
            // of directly inside the event callback.
            server.execute(() -> {
                ServerPlayer joining = handler.player;
                // A client that cannot receive emote syncs gets nothing here, not even the name
                // tag data that sendStoredAppearance would otherwise send.
                if (!ServerPlayNetworking.canSend(joining, EmoteSyncPayload.TYPE)) {
                    return;
                }

                for (ServerPlayer other : NetworkCompat.playersInLevel(joining.level())) {
                    if (other == joining) {
                        continue;
                    }

                    sendStoredAppearance(other, joining);
                }
            });
        });

        // A player who changes dimension sees what the players there have on, and they see theirs.
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) -> {
            for (ServerPlayer other : NetworkCompat.playersInLevel(destination)) {
                // The destination's player list also contains the player who just arrived, so this
                // check stops a player from being sent its own data.
                if (other != player) {
                    sendStoredAppearance(other, player);
                    sendStoredAppearance(player, other);
                }
            }
        });

        // Disconnect removes both remembered entries, so a player who rejoins starts with no
        // stored cosmetics or name tag on the server.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            ACTIVE_COSMETICS.remove(handler.player.getUUID());
            NAMETAG_CUSTOMIZATIONS.remove(handler.player.getUUID());
        });

        // Friend messages are relayed by name. "request" tells the target about an incoming
        // request, "accept" tells both sides, "decline" tells only the target, and any other
        // action is dropped. A blank name, an offline target or a target that cannot receive
        // friend events ends the request silently.
        ServerPlayNetworking.registerGlobalReceiver(FriendRequestPayload.TYPE, (payload, context) -> {
            ServerPlayer sender = context.player();
            String targetName = payload.playerName().trim();
            if (targetName.isEmpty()) return;

            ServerPlayer target = context.server().getPlayerList().getPlayerByName(targetName);
            if (target == null || !ServerPlayNetworking.canSend(target, FriendEventPayload.TYPE)) return;

            String senderName = sender.getName().getString();
            if ("request".equals(payload.action())) {
                ServerPlayNetworking.send(target, new FriendEventPayload("incoming", senderName));
            } else if ("accept".equals(payload.action())) {
                ServerPlayNetworking.send(target, new FriendEventPayload("accepted", senderName));
                // The sender's confirmation carries the name as the sender typed it (trimmed), not
                // the target's own name.
                if (ServerPlayNetworking.canSend(sender, FriendEventPayload.TYPE)) {
                    ServerPlayNetworking.send(sender, new FriendEventPayload("accepted", targetName));
                }
            } else if ("decline".equals(payload.action())) {
                ServerPlayNetworking.send(target, new FriendEventPayload("declined", senderName));
            }
        });

        // These commands offer accept and decline through the normal command system. Accept
        // notifies both players and returns 0 when the named requester is not online. Decline
        // notifies only the requester and returns 1 even if nobody was found.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("emoteselect_friend")
                        .then(Commands.literal("accept")
                                .then(Commands.argument("player", StringArgumentType.word()).executes(context -> {
                                    // getPlayerOrException throws when the command source is not a
                                    // player, so the console cannot run these subcommands.
                                    ServerPlayer receiver = context.getSource().getPlayerOrException();
                                    ServerPlayer requester = context.getSource().getServer().getPlayerList().getPlayerByName(StringArgumentType.getString(context, "player"));
                                    if (requester == null) return 0;
                                    if (ServerPlayNetworking.canSend(requester, FriendEventPayload.TYPE)) ServerPlayNetworking.send(requester, new FriendEventPayload("accepted", receiver.getName().getString()));
                                    if (ServerPlayNetworking.canSend(receiver, FriendEventPayload.TYPE)) ServerPlayNetworking.send(receiver, new FriendEventPayload("accepted", requester.getName().getString()));
                                    return 1;
                                })))
                        .then(Commands.literal("decline")
                                .then(Commands.argument("player", StringArgumentType.word()).executes(context -> {
                                    ServerPlayer receiver = context.getSource().getPlayerOrException();
                                    ServerPlayer requester = context.getSource().getServer().getPlayerList().getPlayerByName(StringArgumentType.getString(context, "player"));
                                    if (requester != null && ServerPlayNetworking.canSend(requester, FriendEventPayload.TYPE)) ServerPlayNetworking.send(requester, new FriendEventPayload("declined", receiver.getName().getString()));
                                    return 1;
                                })))
        ));

        // This is the same request/accept/decline relay as for friends, but only the target is
        // told; on accept the payload's data string is passed on unchanged, while the other events
        // carry an empty string.
        ServerPlayNetworking.registerGlobalReceiver(LocationRequestPayload.TYPE, (payload, context) -> {
            ServerPlayer sender = context.player();
            String targetName = payload.playerName().trim();
            if (targetName.isEmpty()) return;
            ServerPlayer target = context.server().getPlayerList().getPlayerByName(targetName);
            if (target == null || !ServerPlayNetworking.canSend(target, LocationEventPayload.TYPE)) return;
            String senderName = sender.getName().getString();
            if ("request".equals(payload.action())) {
                ServerPlayNetworking.send(target, new LocationEventPayload("incoming", senderName, ""));
            } else if ("accept".equals(payload.action())) {
                ServerPlayNetworking.send(target, new LocationEventPayload("accepted", senderName, payload.data()));
            } else if ("decline".equals(payload.action())) {
                ServerPlayNetworking.send(target, new LocationEventPayload("declined", senderName, ""));
            }
        });

        ServerPlayNetworking.registerGlobalReceiver(ShareRequestPayload.TYPE, (payload, context) -> {
            // Only "waypoint" and "sound" shares go through; any other kind is dropped.
            if (!"waypoint".equals(payload.kind()) && !"sound".equals(payload.kind())) return;
            // Size limits are 16 chars for the target name, 64 for the item name, and a data
            // length of 500,000 for sounds or 2048 for waypoints. For example, data of length 3000
            // is dropped for a waypoint but passes for a sound. Anything over a limit is dropped
            // with no reply.
            if (payload.targetName().length() > 16 || payload.itemName().length() > 64 || payload.data().length > ("sound".equals(payload.kind()) ? 500_000 : 2048)) return;
            ServerPlayer target = context.server().getPlayerList().getPlayerByName(payload.targetName());
            // Sharing with yourself is refused, as is sharing with an offline player or with one
            // whose client cannot receive share events.
            if (target == null || target == context.player() || !ServerPlayNetworking.canSend(target, ShareEventPayload.TYPE)) return;
            ServerPlayNetworking.send(target, new ShareEventPayload(payload.kind(), context.player().getName().getString(), payload.itemName(), payload.data()));
        });

        ServerPlayNetworking.registerGlobalReceiver(ChatRequestPayload.TYPE, (payload, context) -> {
            ServerPlayer sender = context.player();
            String targetName = payload.targetName().trim();
            String message = payload.message().trim();
            String screenshotName = payload.screenshotName().trim();
            // A chat message needs a target and either text or a screenshot name; if both are
            // blank, nothing is sent.
            if (targetName.isEmpty() || (message.isEmpty() && screenshotName.isEmpty())) return;

            ServerPlayer target = context.server().getPlayerList().getPlayerByName(targetName);
            if (target == null) return;

            String senderName = sender.getName().getString();
            // A timestamp of zero or less is replaced by the server clock at receipt, so 0 becomes
            // System.currentTimeMillis(); both copies below then carry the same value.
            long timestamp = payload.timestamp() > 0L ? payload.timestamp() : System.currentTimeMillis();
            // The target gets an "incoming" copy keyed by the sender's UUID, and the sender gets
            // an "outgoing" echo keyed by the target's UUID; each is sent only if that client can
            // receive chat events.
            if (ServerPlayNetworking.canSend(target, ChatEventPayload.TYPE)) {
                ServerPlayNetworking.send(target, new ChatEventPayload(sender.getUUID().toString(), senderName, senderName, message, screenshotName, timestamp, "incoming"));
            }
            if (ServerPlayNetworking.canSend(sender, ChatEventPayload.TYPE)) {
                ServerPlayNetworking.send(sender, new ChatEventPayload(target.getUUID().toString(), targetName, senderName, message, screenshotName, timestamp, "outgoing"));
            }
        });

        // The battle relay needs a target and a game name. "accept" and "decline" notify both
        // sides, while "request" and "move" notify only the target. Only "move" passes on the
        // payload's data, and any other action is dropped.
        ServerPlayNetworking.registerGlobalReceiver(BattleRequestPayload.TYPE, (payload, context) -> {
            ServerPlayer sender = context.player();
            String targetName = payload.playerName().trim();
            String game = payload.game().trim();
            if (targetName.isEmpty() || game.isEmpty()) return;

            ServerPlayer target = context.server().getPlayerList().getPlayerByName(targetName);
            if (target == null || !ServerPlayNetworking.canSend(target, BattleEventPayload.TYPE)) return;

            String senderName = sender.getName().getString();
            if ("request".equals(payload.action())) {
                ServerPlayNetworking.send(target, new BattleEventPayload("incoming", senderName, game, ""));
            } else if ("accept".equals(payload.action())) {
                ServerPlayNetworking.send(target, new BattleEventPayload("accepted", senderName, game, ""));
                if (ServerPlayNetworking.canSend(sender, BattleEventPayload.TYPE)) {
                    ServerPlayNetworking.send(sender, new BattleEventPayload("accepted", targetName, game, ""));
                }
            } else if ("decline".equals(payload.action())) {
                ServerPlayNetworking.send(target, new BattleEventPayload("declined", senderName, game, ""));
                if (ServerPlayNetworking.canSend(sender, BattleEventPayload.TYPE)) {
                    ServerPlayNetworking.send(sender, new BattleEventPayload("declined", targetName, game, ""));
                }
            } else if ("move".equals(payload.action())) {
                ServerPlayNetworking.send(target, new BattleEventPayload("move", senderName, game, payload.data()));
            }
        });

        // Only "play" and "stop" are relayed; play needs a track id, while stop may have an empty
        // one. The display name is cut to 80 chars, and the sync goes to everyone in the level
        // except the sender.
        ServerPlayNetworking.registerGlobalReceiver(TreeMusicRequestPayload.TYPE, (payload, context) -> {
            ServerPlayer sender = context.player();
            String action = payload.action().trim();
            String trackId = payload.trackId().trim();
            String displayName = trimMusicDisplayName(payload.displayName());

            if (!"play".equals(action) && !"stop".equals(action)) {
                return;
            }
            if ("play".equals(action) && trackId.isEmpty()) {
                return;
            }

            TreeMusicSyncPayload sync = new TreeMusicSyncPayload(sender.getId(), action, trackId, displayName);
            for (ServerPlayer other : NetworkCompat.playersInLevel(sender.level())) {
                if (other == sender || !ServerPlayNetworking.canSend(other, TreeMusicSyncPayload.TYPE)) {
                    continue;
                }
                ServerPlayNetworking.send(other, sync);
            }
        });

        // Text fields are trimmed and cut to 120 chars. The name scale is clamped to 550..1750
        // permille and the icon scale to 500..3000, so a name scale of 2000 becomes 1750 and one
        // of 100 becomes 550.
        ServerPlayNetworking.registerGlobalReceiver(NametagCustomizationPayload.TYPE, (payload, context) -> {
            ServerPlayer sender = context.player();
            NametagData data = new NametagData(
                    trimText(payload.icon()),
                    trimText(payload.iconPosition()),
                    trimText(payload.frame()),
                    clamp(payload.nameScalePermille(), 550, 1750),
                    clamp(payload.iconScalePermille(), 500, 3000)
            );
            // Settings that count as default remove the stored entry, but the clamped values are
            // still broadcast so other clients reset their view of this player.
            if (data.isEmpty()) {
                NAMETAG_CUSTOMIZATIONS.remove(sender.getUUID());
            } else {
                NAMETAG_CUSTOMIZATIONS.put(sender.getUUID(), data);
            }

            NametagCustomizationPayload sync = data.payload(sender.getId());
            for (ServerPlayer other : NetworkCompat.playersInLevel(sender.level())) {
                if (other == sender || !ServerPlayNetworking.canSend(other, NametagCustomizationPayload.TYPE)) {
                    continue;
                }
                ServerPlayNetworking.send(other, sync);
            }
        });

        // A title is relayed only when its title or subtitle is non-blank; the text fields are cut
        // to 120 chars, while the two color values pass through unchanged.
        ServerPlayNetworking.registerGlobalReceiver(TreeAreaTitlePayload.TYPE, (payload, context) -> {
            ServerPlayer sender = context.player();
            String title = trimText(payload.title());
            String subtitle = trimText(payload.subtitle());
            if (title.isEmpty() && subtitle.isEmpty()) {
                return;
            }

            TreeAreaTitlePayload sync = new TreeAreaTitlePayload(
                    sender.getId(),
                    title,
                    subtitle,
                    payload.titleColor(),
                    payload.subtitleColor(),
                    trimText(payload.style()),
                    trimText(payload.animation())
            );
            for (ServerPlayer other : NetworkCompat.playersInLevel(sender.level())) {
                if (other == sender || !ServerPlayNetworking.canSend(other, TreeAreaTitlePayload.TYPE)) {
                    continue;
                }
                ServerPlayNetworking.send(other, sync);
            }
        });

        // Both the area id and the area name must be non-blank; the sync names the sender from the
        // server's game profile, not from any name the client sent.
        ServerPlayNetworking.registerGlobalReceiver(TreeAreaVisitPayload.TYPE, (payload, context) -> {
            ServerPlayer sender = context.player();
            String areaId = trimText(payload.areaId());
            String areaName = trimText(payload.areaName());
            if (areaId.isEmpty() || areaName.isEmpty()) {
                return;
            }

            TreeAreaVisitPayload sync = new TreeAreaVisitPayload(sender.getId(), sender.getGameProfile().name(), areaId, areaName);
            for (ServerPlayer other : NetworkCompat.playersInLevel(sender.level())) {
                if (other == sender || !ServerPlayNetworking.canSend(other, TreeAreaVisitPayload.TYPE)) {
                    continue;
                }
                ServerPlayNetworking.send(other, sync);
            }
        });

        ServerPlayNetworking.registerGlobalReceiver(TreeSkinSyncPayload.TYPE, (payload, context) -> {
            ServerPlayer sender = context.player();
            // The skin must be claimed for the sender's own UUID and hold between 1 and 2,097,152
            // bytes (2 * 1024 * 1024); a 3 MiB skin, or one claimed for another player's UUID, is
            // dropped.
            if (!sender.getUUID().equals(payload.playerUuid())
                    || payload.skinBytes() == null
                    || payload.skinBytes().length == 0
                    || payload.skinBytes().length > 2 * 1024 * 1024) {
                return;
            }

            // The sync is rebuilt with the server-side UUID and sent to the others in the level;
            // the sender is skipped.
            TreeSkinSyncPayload sync = new TreeSkinSyncPayload(sender.getUUID(), payload.skinBytes(), payload.slim());
            for (ServerPlayer other : NetworkCompat.playersInLevel(sender.level())) {
                if (other == sender || !ServerPlayNetworking.canSend(other, TreeSkinSyncPayload.TYPE)) {
                    continue;
                }
                ServerPlayNetworking.send(other, sync);
            }
        });
    }

    /**
     * Returns "" for null, otherwise the trimmed text cut to its first 120 chars; for example, 150
     * chars left after trimming become 120. It never returns null, which the callers rely on for
     * their isEmpty checks.
     */
    private static String trimText(String text) {
        if (text == null) {
            return "";
        }

        String trimmed = text.trim();
        return trimmed.length() > 120 ? trimmed.substring(0, 120) : trimmed;
    }

    /**
     * Bounds value to the range [min, max], assuming min is at most max; for example, clamp(2000,
     * 550, 1750) gives max(550, min(1750, 2000)) = 1750.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Holds one player's name tag settings after the receiver has trimmed and clamped them; it is
     * both the value stored per player and the source of the sync payloads.
     */
    private record NametagData(String icon, String iconPosition, String frame, int nameScalePermille, int iconScalePermille) {
        /**
         * Counts as default when there is no icon and no frame (null, blank or "none") and the
         * name scale is within 10 of 1000, that is 990..1010. Icon position and icon scale are
         * ignored, so icon "none", frame "none" and scale 1005 count as default even with an icon
         * scale of 3000.
         */
        private boolean isEmpty() {
            return (icon == null || icon.isBlank() || "none".equals(icon))
                    && (frame == null || frame.isBlank() || "none".equals(frame))
                    && Math.abs(nameScalePermille - 1000) <= 10;
        }

        /**
         * Builds the sync for an entity id, turning a null icon or frame into "none" and a null or
         * blank icon position into "ABOVE"; because trimText turns null into "", a missing
         * position is sent as "ABOVE".
         */
        private NametagCustomizationPayload payload(int entityId) {
            return new NametagCustomizationPayload(
                    entityId,
                    icon == null ? "none" : icon,
                    iconPosition == null || iconPosition.isBlank() ? "ABOVE" : iconPosition,
                    frame == null ? "none" : frame,
                    nameScalePermille,
                    iconScalePermille
            );
        }
    }

    /**
     * Returns "" for null, otherwise the trimmed name cut to its first 80 chars.
     */
    private static String trimMusicDisplayName(String displayName) {
        if (displayName == null) {
            return "";
        }

        String trimmed = displayName.trim();
        return trimmed.length() > 80 ? trimmed.substring(0, 80) : trimmed;
    }

    private static boolean visibleTo(String visibleTo, String playerName) {
        for (String name : visibleTo.split(",")) {
            if (name.trim().equalsIgnoreCase(playerName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds or removes one id in the player's remembered set. On a stop, computeIfAbsent may first
     * create an inner map, so the empty check removes it again and no empty map is left behind.
     */
    private static void rememberCosmetic(ServerPlayer player, String emoteId, String visibleTo, boolean stop) {
        Map<String, String> cosmetics = ACTIVE_COSMETICS.computeIfAbsent(player.getUUID(), ignored -> new HashMap<>());
        if (stop) {
            cosmetics.remove(emoteId);
            if (cosmetics.isEmpty()) {
                ACTIVE_COSMETICS.remove(player.getUUID());
            }
            return;
        }

        // Auras exclude one another: storing one removes every other aura_ id, so with aura_a
        // stored, adding aura_b leaves only aura_b; other kinds of cosmetic add up.
        EmoteType emote = EmoteType.byId(emoteId);
        if (emote != null && emote.id().startsWith("aura_")) {
            cosmetics.keySet().removeIf(id -> id.startsWith("aura_") && !id.equals(emoteId));
        }
        cosmetics.put(emoteId, visibleTo == null ? "" : visibleTo);
    }

    /** Sends the viewer the owner's remembered cosmetics and name tag. */
    private static void sendStoredAppearance(ServerPlayer owner, ServerPlayer viewer) {
        // Each remembered id becomes its own EmoteSyncPayload tagged with the owner's entity id,
        // sent in the HashMap's iteration order; the name tag goes separately, only when one is
        // stored, and is checked against its own payload type.
        Map<String, String> cosmetics = ACTIVE_COSMETICS.get(owner.getUUID());
        if (cosmetics != null && ServerPlayNetworking.canSend(viewer, EmoteSyncPayload.TYPE)) {
            for (Map.Entry<String, String> entry : cosmetics.entrySet()) {
                ServerPlayNetworking.send(viewer, new EmoteSyncPayload(owner.getId(), entry.getKey()));
            }
        }

        NametagData nametag = NAMETAG_CUSTOMIZATIONS.get(owner.getUUID());
        if (nametag != null && ServerPlayNetworking.canSend(viewer, NametagCustomizationPayload.TYPE)) {
            ServerPlayNetworking.send(viewer, nametag.payload(owner.getId()));
        }
    }

    /**
     * Decides which emotes are remembered across joins and level changes: a fixed set of ids plus
     * every id starting with particle_, aura_ or nametag_; everything else is only broadcast once.
     */
    private static boolean isPersistentCosmetic(EmoteType emote) {
        String id = emote.id();
        return id.equals("huhn_cosmetic")
                || id.equals("strohhut")
                || id.equals("astronauten_hut")
                || id.equals("rote_jacke")
                || id.equals("left_pirate_hand")
                || id.equals("left_pirate_sword")
                || id.equals("right_pirate_hand")
                || id.equals("right_pirate_sword")
                || id.equals("two_d")
                || id.equals("lava_wings")
                || id.equals("engel_fluegel")
                || id.equals("void_wing")
                || id.equals("bee_pet")
                || id.equals("schildkroeten_pet")
                || id.equals("slime_pet")
                || id.equals("kaninchen_pet")
                || id.equals("duck_pet")
                || id.equals("duck_pet_yellow")
                || id.equals("engels_ring")
                || id.equals("void_halo")
                || id.startsWith("particle_")
                || id.startsWith("aura_")
                || id.startsWith("nametag_");
    }
}
