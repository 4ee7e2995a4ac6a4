/*
 * Holds one CombatSession for the current world and player, and starts a new one whenever either
 * object changes. It feeds the session from damage event packets. Damage to the local player
 * breaks the combo, while qualifying attacks by the local player on another living entity count as
 * hits and trigger hit feedback. The static getters read the session using the current monotonic
 * time in milliseconds.
 */
package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

/** Local PvP combat HUD state. Durations are measured from milliseconds, not ticks. */
public final class CombatTracker {
    private static CombatSession session = new CombatSession();
    private static Object level;
    private static Object player;

    private CombatTracker() {
    }

    public static void tick(Minecraft client) {
        ensureSession(client);
        PvpAudioFeedback.tick(client);
    }

    private static void ensureSession(Minecraft client) {
        // Compared by identity, so switching world or player objects, or either becoming null,
        // resets all counters.
        if (level != client.level || player != client.player) {
            session = new CombatSession();
            level = client.level;
            player = client.player;
        }
    }

    public static void damage(ClientboundDamageEventPacket packet) {
        Minecraft client = Minecraft.getInstance();
        ensureSession(client);
        if (client.player == null || client.level == null) {
            return;
        }
        int localId = client.player.getId();
        if (packet.entityId() == localId) {
            session.damageTaken(now());
            return;
        }

        boolean attack = packet.sourceType().is(DamageTypes.PLAYER_ATTACK)
                || packet.sourceType().is(DamageTypes.MACE_SMASH)
                || packet.sourceType().is(DamageTypes.ARROW)
                || packet.sourceType().is(DamageTypes.TRIDENT);
        // Counts only the four listed damage types caused by the local player, and only on
        // entities that the client level knows as living.
        if (attack && packet.sourceCauseId() == localId && client.level.getEntity(packet.entityId()) instanceof LivingEntity) {
            session.hit(packet.entityId(), now());
            PvpAudioFeedback.hit();
        }
    }

    public static int hits() {
        return session.hits();
    }

    public static int combo() {
        return session.combo(now());
    }

    public static int bestCombo() {
        return session.bestCombo();
    }

    public static long sinceHit() {
        return session.sinceHit(now());
    }

    public static long combatRemaining() {
        return session.combatRemaining(now());
    }

    private static long now() {
        // nanoTime is monotonic, so durations are unaffected by changes to the system clock.
        return System.nanoTime() / 1_000_000L;
    }
}
