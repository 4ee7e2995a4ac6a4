/*
 * Detects kills by the local player in incoming server messages and sends a chat reply through
 * AutoGgQueue. serverMessage records each victim in DEATHS and queues a message for it; tick
 * prunes victims and polls the queue, sending whatever it returns. Both call context first, which
 * clears all state whenever the level or connection object changes.
 */
package com.example.emoteselect.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.random.RandomGenerator;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class AutoGgManager {
    /**
     * The entity is whatever the level returned for the victim's UUID at kill time, and may be
     * null.
     */
    private record Death(Object entity, long at) {}

    private static final AutoGgQueue QUEUE = new AutoGgQueue();
    private static final Map<UUID, Death> DEATHS = new HashMap<>();
    private static final RandomGenerator RANDOM = RandomGenerator.getDefault();
    private static Object level;
    private static Object connection;

    private AutoGgManager() {}

    private static void context(Minecraft client) {
        Object nextConnection = client.getConnection();
        // Identity comparison: a new level or connection object, even an equal one, resets the
        // tracked state.
        if (level == client.level && connection == nextConnection) return;
        level = client.level;
        connection = nextConnection;
        DEATHS.clear();
        // The queue is cleared first and only given a new context when both a level and a
        // connection exist.
        QUEUE.context(null);
        if (level != null && connection != null) QUEUE.context(level);
    }

    public static void serverMessage(Component message) {
        Minecraft client = Minecraft.getInstance();
        context(client);
        AutoGgQueue.Settings settings = EmoteSelectPreferences.autoGgSettings();
        if (
            !settings.enabled()
            || client.player == null
            || client.level == null
        ) return;
        PlayerKillEvidence.Kill kill = PlayerKillEvidence.read(
            message,
            client.player.getUUID()
        );
        // A victim still in DEATHS is ignored, so repeated kill messages produce one reply; at 512
        // tracked victims new kills are dropped.
        if (kill == null || DEATHS.containsKey(kill.victim())
            || DEATHS.size() >= 512) return;
        long now = now();
        DEATHS.put(
            kill.victim(),
            new Death(client.level.getPlayerByUUID(kill.victim()), now)
        );
        // Each kill gets a fresh random id in the queue.
        QUEUE.confirmedKill(
            UUID.randomUUID(),
            kill.name(),
            now,
            settings,
            RANDOM
        );
    }

    public static void tick(Minecraft client) {
        context(client);
        AutoGgQueue.Settings settings = EmoteSelectPreferences.autoGgSettings();
        if (!settings.enabled()) {
            // When disabled the queue is still polled with availability false, and its result is
            // discarded, so nothing is sent.
            QUEUE.poll(now(), settings, false);
            return;
        }
        if (client.level != null && !DEATHS.isEmpty()) {
            long now = now();
            // A victim is forgotten only after reappearing as a different, living entity at least
            // 2000 ms after the kill, which allows a later kill of the same player to count.
            DEATHS.entrySet().removeIf(entry -> {
                Player current = client.level.getPlayerByUUID(entry.getKey());
                return current != null
                    && current != entry.getValue().entity()
                    && current.isAlive() && now - entry.getValue().at() >= 2000;
            });
        }
        // Messages are released only while a level, player and connection exist and the client may
        // send chat.
        boolean available = client.level != null
            && client.player != null
            && client.getConnection() != null
            && client.computeChatAbilities().canSendMessages();
        String message = QUEUE.poll(now(), settings, available);
        if (message != null) client.getConnection().sendChat(message);
    }

    private static long now() {
        // Milliseconds from the monotonic nanosecond clock, so delays are unaffected by wall-clock
        // changes.
        return System.nanoTime() / 1_000_000L;
    }
}
