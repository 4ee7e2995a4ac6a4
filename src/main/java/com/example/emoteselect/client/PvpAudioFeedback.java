/*
 * Plays client-side UI sounds for landed hits and for low health. hit is rate-limited to one sound
 * per 50 ms. tick repeats a warning while health is at or under the configured threshold, spaced
 * by the configured cooldown. Both timers live in static state and reset when the client's player
 * object changes.
 */
package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

final class PvpAudioFeedback {
    private static long nextHit;
    private static long nextWarning;
    /**
     * Held only to compare by identity with client.player.
     */
    private static Object player;

    private PvpAudioFeedback() {}

    static void hit() {
        long now = System.nanoTime();
        if (!EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.HIT_SOUND.id()) || now < nextHit) return;
        // 50,000,000 ns is 50 ms, so a burst of hits plays at most 20 sounds per second.
        nextHit = now + 50_000_000L;
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.4f, EmoteSelectPreferences.pvpHitVolume()));
    }

    static void tick(Minecraft client) {
        // Compared by reference, so a new player instance, or a change to or from null, resets
        // both timers.
        if (player != client.player) {
            player = client.player;
            nextHit = 0L;
            nextWarning = 0L;
        }
        if (client.player == null || !client.player.isAlive() || !EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.LOW_HP_SOUND.id())) {
            // Clearing the timer while the player is dead or the widget is disabled lets the
            // warning play at once when conditions return.
            nextWarning = 0L;
            return;
        }
        // No warning plays above the threshold, while a screen is open or while paused;
        // nextWarning is left alone here, so the cooldown carries over.
        if (client.player.getHealth() > EmoteSelectPreferences.pvpLowHealthThreshold() || client.gui.screen() != null || client.isPaused()) return;
        long now = System.nanoTime();
        if (now < nextWarning) return;
        // The cooldown is in seconds, so 1.5 becomes 1,500,000,000 ns.
        nextWarning = now + (long)(EmoteSelectPreferences.pvpWarningCooldown() * 1_000_000_000f);
        client.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.5f, EmoteSelectPreferences.pvpWarningVolume()));
    }
}
