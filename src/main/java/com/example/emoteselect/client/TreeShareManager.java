package com.example.emoteselect.client;

import com.example.emoteselect.network.ShareEventPayload;
import com.example.emoteselect.network.ShareRequestPayload;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/**
 * Shares waypoints and sound files with a friend through the server, which relays them only to a
 * player on the server: a waypoint as its fields in JSON (at most 2048 bytes), a sound as the file's
 * bytes (at most 500,000). A sound a friend shares is kept in the sounds folder.
 */
public final class TreeShareManager {
    static final int MAX_SOUND_BYTES = 500_000;
    private static final int MAX_WAYPOINT_BYTES = 2048;
    private static final Gson GSON = new Gson();

    private TreeShareManager() {
    }

    /** True when the server has the mod and so takes shares. */
    public static boolean available() {
        return ClientPlayNetworking.canSend(ShareRequestPayload.TYPE);
    }

    /** The data is the waypoint record as JSON, e.g. {"name":"Home","color":-1,"dimension":"minecraft:overworld","x":1,...}. */
    public static void sendWaypoint(UUID friend, EmoteSelectPreferences.Waypoint waypoint) {
        byte[] data = GSON.toJson(waypoint).getBytes(StandardCharsets.UTF_8);
        if (data.length <= MAX_WAYPOINT_BYTES) send("waypoint", friend, waypoint.name(), data);
    }

    /** False when the file can't be read, is over 500,000 bytes, or the friend is no longer here. */
    static boolean sendSound(UUID friend, Path file) {
        try {
            if (Files.size(file) > MAX_SOUND_BYTES) return false;
            return send("sound", friend, file.getFileName().toString(), Files.readAllBytes(file));
        } catch (IOException exception) {
            return false;
        }
    }

    private static boolean send(String kind, UUID friend, String itemName, byte[] data) {
        Minecraft client = Minecraft.getInstance();
        Player target = client.level == null ? null : client.level.getPlayerByUUID(friend);
        if (target == null || !available()) return false;
        // The server drops item names over 64 characters.
        String item = itemName.length() > 64 ? itemName.substring(0, 64) : itemName;
        ClientPlayNetworking.send(new ShareRequestPayload(kind, target.getName().getString(), item, data));
        return true;
    }

    /** The mod's sounds folder, emoteselect/sounds in the game directory. */
    static Path soundsFolder() {
        Path folder = TreeUserStorage.other("sounds");
        try {
            Files.createDirectories(folder);
        } catch (IOException exception) {
            System.err.println("[TreeClient] Failed to create folder " + folder + ": " + exception);
        }
        return folder;
    }

    /**
     * A shared waypoint is added to the waypoints, marked as received. A shared sound is written to
     * the sounds folder under its name, made safe as a file name and numbered when taken
     * ("beep.ogg", "beep-2.ogg").
     */
    static void receive(ShareEventPayload payload) {
        if ("waypoint".equals(payload.kind())) {
            receiveWaypoint(payload);
            return;
        }
        if (!"sound".equals(payload.kind())) return;
        String name = payload.itemName().replaceAll("[^A-Za-z0-9._ -]", "_").replaceAll("^[. ]+", "");
        if (name.isBlank()) name = "sound";
        int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
        Path file = soundsFolder().resolve(name);
        for (int n = 2; Files.exists(file); n++) {
            file = soundsFolder().resolve(name.substring(0, dot) + "-" + n + name.substring(dot));
        }
        try {
            Files.write(file, payload.data());
            ChatPopup.show(ClientTranslations.get("share.sound.received", payload.senderName()), file.getFileName().toString());
        } catch (IOException exception) {
            System.err.println("[TreeClient] Failed to save " + file + ": " + exception);
        }
    }

    /** Data that isn't a waypoint's JSON (or has no dimension) is dropped. */
    private static void receiveWaypoint(ShareEventPayload payload) {
        EmoteSelectPreferences.Waypoint waypoint;
        try {
            waypoint = GSON.fromJson(new String(payload.data(), StandardCharsets.UTF_8), EmoteSelectPreferences.Waypoint.class);
        } catch (JsonParseException exception) {
            return;
        }
        if (waypoint == null || waypoint.dimension() == null) return;
        String name = waypoint.name() == null ? "" : waypoint.name();
        EmoteSelectPreferences.addWaypoint(name, waypoint.color(), waypoint.dimension(), waypoint.x(), waypoint.y(), waypoint.z(), true);
        ChatPopup.show(ClientTranslations.get("share.waypoint.received", payload.senderName()),
                WaypointLabels.displayName(EmoteSelectPreferences.waypoints().getLast()));
    }
}
