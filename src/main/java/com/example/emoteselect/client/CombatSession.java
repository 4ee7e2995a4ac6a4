/*
 * Counts hits and tracks the current and best combo, the last target, and the last hit and combat
 * times, in milliseconds, with -1 meaning none yet.
 */
package com.example.emoteselect.client;

final class CombatSession {
    private int hits;
    private int combo;
    private int bestCombo;
    private int target = -1;
    private long lastHit = -1L;
    private long lastCombat = -1L;

    void hit(int targetId, long now) {
        // A hit on the same target within 2000 of the last hit extends the combo, otherwise the
        // combo restarts at 1. Hits at 0, 1500 and 3600 give 1, 2, 1.
        combo = target == targetId && lastHit >= 0L && now - lastHit <= 2000L ? combo + 1 : 1;
        hits++;
        bestCombo = Math.max(bestCombo, combo);
        target = targetId;
        lastHit = now;
        lastCombat = now;
    }

    void damageTaken(long now) {
        combo = 0;
        target = -1;
        lastCombat = now;
    }

    int hits() {
        return hits;
    }

    int combo(long now) {
        return lastHit >= 0L && now - lastHit <= 2000L ? combo : 0;
    }

    int bestCombo() {
        return bestCombo;
    }

    long sinceHit(long now) {
        return lastHit < 0L ? -1L : Math.max(0L, now - lastHit);
    }

    long combatRemaining(long now) {
        return lastCombat < 0L ? 0L : Math.max(0L, 10_000L - (now - lastCombat));
    }
}
