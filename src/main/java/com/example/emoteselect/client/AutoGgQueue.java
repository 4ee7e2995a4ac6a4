/*
 * Turns confirmed kills into delayed chat messages and releases them one at a time under a
 * cooldown. confirmedKill filters out duplicates and bad names, then queues a substituted message
 * due after the delay. The caller polls poll with the current time and sends whatever it returns.
 * Calling context with a new object resets the queue, the seen deaths and the kill count.
 */
package com.example.emoteselect.client;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.random.RandomGenerator;

final class AutoGgQueue {
    private static final int MAX_PENDING = 16;
    /**
     * Caps remembered death ids; the oldest are evicted first, so a very old id could be accepted
     * again.
     */
    private static final int MAX_SEEN = 512;
    private final ArrayDeque<Pending> pending = new ArrayDeque<>();
    private final ArrayDeque<UUID> seenOrder = new ArrayDeque<>();
    private final Set<UUID> seen = new HashSet<>();
    private Object context;
    private boolean hasSent;
    private long sentAt;
    private int kills;

    record Settings(boolean enabled, List<String> messages, boolean random, int delayMs, int cooldownMs) {
        /**
         * Normalizes raw config: a null list becomes a single "GG", invalid templates are dropped,
         * at most 64 are kept, and both times are clamped to the ranges the panel's sliders use.
         */
        Settings {
            messages = messages == null ? List.of("GG") : messages.stream().filter(AutoGgQueue::validTemplate).limit(64).toList();
            delayMs = Math.clamp(delayMs, 0, 5000);
            cooldownMs = Math.clamp(cooldownMs, 2000, 60_000);
        }
    }

    private record Pending(long due, String message) {}

    /**
     * Identity comparison means only a different object resets state; passing the same context
     * again is a no-op.
     */
    void context(Object next) {
        if (context == next) return;
        context = next;
        pending.clear();
        seen.clear();
        seenOrder.clear();
        hasSent = false;
        kills = 0;
    }

    boolean confirmedKill(UUID deathId, String playerName, long now, Settings settings, RandomGenerator random) {
        if (context == null || !settings.enabled() || deathId == null || seen.contains(deathId)
                || !validPlayerName(playerName) || settings.messages().isEmpty()) return false;
        seen.add(deathId);
        seenOrder.addLast(deathId);
        if (seenOrder.size() > MAX_SEEN) seen.remove(seenOrder.removeFirst());
        kills++;
        // The kill is counted and remembered even when 16 messages are already pending, so later
        // messages keep the right count.
        if (pending.size() >= MAX_PENDING) return false;
        int index = settings.random() ? random.nextInt(settings.messages().size()) : 0;
        String message = preview(settings.messages().get(index), playerName, kills);
        // The filled message can still fail, for example if substituting the name pushes it past
        // 256 characters.
        if (!validTemplate(message)) return false;
        pending.addLast(new Pending(now + settings.delayMs(), message));
        return true;
    }

    String poll(long now, Settings settings, boolean chatAvailable) {
        // Disabling, losing the context or chat becoming unavailable drops everything queued, not
        // just pauses it.
        if (context == null || !settings.enabled() || !chatAvailable) {
            pending.clear();
            return null;
        }
        if (pending.isEmpty() || pending.peekFirst().due() > now) return null;
        // The cooldown runs from the last send; with 2000 ms and a send at time 1000, a poll at
        // 2500 returns null and the message waits until 3000.
        if (hasSent && now - sentAt < settings.cooldownMs()) return null;
        String message = pending.removeFirst().message();
        sentAt = now;
        hasSent = true;
        return message;
    }

    static String preview(String template, String player, int kills) {
        if (!validTemplate(template) || !validPlayerName(player)) return "";
        // Kill counts below zero are shown as 0.
        return template.replace("{player}", player).replace("{kills}", Integer.toString(Math.max(0, kills)));
    }

    // Rejects commands, control characters and the section sign used for formatting codes.
    static boolean validTemplate(String text) {
        return text != null && !text.isBlank() && text.length() <= 256 && !text.stripLeading().startsWith("/")
                && text.chars().noneMatch(c -> Character.isISOControl(c) || c == 167);
    }

    private static boolean validPlayerName(String name) {
        return name != null && name.matches("[A-Za-z0-9_]{1,16}");
    }
}
