/*
 * tick runs once per client tick over every entity the level has for rendering. For each player it
 * asks ClientEmoteState for the cosmetics worn at the current game time and spawns one particle
 * per cosmetic near the body; for arrows the local player shot that are still in flight it spawns
 * one trail particle. particle maps an emote to a game particle type, and spawn creates it through
 * the client's particle engine and applies the scale, skipping emotes that map to nothing. tick
 * reads client.level without a null check, so callers must only run it while a level is loaded.
 */
package com.example.emoteselect.client;

import com.example.emoteselect.EmoteType;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

/**
 * Spawns the game particles of the particle cosmetics: each tick one particle per particle
 * cosmetic around every player wearing it, at the particle scale, and one behind each flying
 * arrow the local player shot, of the chosen arrow trail at the arrow trail scale.
 */
final class CosmeticParticles {
    private CosmeticParticles() {
    }

    static void tick(Minecraft client) {
        // Read once so every player in this pass is checked against the same tick.
        long gameTime = client.level.getGameTime();
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Read once per tick; null means no arrow trail is chosen, and the arrow branch below is
        // then skipped.
        EmoteType trail = EmoteSelectPreferences.arrowTrailParticle();
        for (Entity entity : client.level.entitiesForRendering()) {
            if (entity instanceof Player player) {
                for (ActiveEmote worn : ClientEmoteState.getCosmetics(player.getId(), gameTime)) {
                    // Positions are random within about 0.4 blocks horizontally and 0.1 to 1.9
                    // blocks above the feet, which covers a standing player's body; each call's
                    // upper bound is exclusive.
                    spawn(client, particle(worn.type()), player.getX() + random.nextDouble(-0.4, 0.4), player.getY() + random.nextDouble(0.1, 1.9),
                            player.getZ() + random.nextDouble(-0.4, 0.4), EmoteSelectPreferences.particleScale());
                }
            } else if (entity instanceof AbstractArrow arrow && trail != null && arrow.getOwner() == client.player && !arrow.isInGround()) {
                // One particle per tick at the arrow's current position; an arrow stuck in the
                // ground or shot by anyone else gets none.
                spawn(client, particle(trail), arrow.getX(), arrow.getY(), arrow.getZ(), EmoteSelectPreferences.arrowTrailScale());
            }
        }
    }

    /**
     * Every particle starts with a small upward velocity of 0.02 and no sideways motion.
     */
    private static void spawn(Minecraft client, ParticleOptions type, double x, double y, double z, float scale) {
        // The engine gives no particle when the player's particle setting leaves it out.
        Particle particle = type == null ? null : client.particleEngine.createParticle(type, x, y, z, 0.0, 0.02, 0.0);
        if (particle != null) {
            // The scale comes from the preferences: particleScale for worn cosmetics and
            // arrowTrailScale for trails.
            particle.scale(scale);
        }
    }

    /** The game particle of a particle cosmetic; null for any other emote. */
    static ParticleOptions particle(EmoteType emote) {
        // Only the PARTICLE_ cases give a type; every other EmoteType falls to default and gives
        // null, which spawn skips.
        return switch (emote) {
            case PARTICLE_ANGRY -> ParticleTypes.ANGRY_VILLAGER;
            case PARTICLE_ASH -> ParticleTypes.ASH;
            case PARTICLE_BUBBLE -> ParticleTypes.BUBBLE;
            case PARTICLE_BUBBLE_COLUMN -> ParticleTypes.BUBBLE_COLUMN_UP;
            case PARTICLE_BUBBLE_POP -> ParticleTypes.BUBBLE_POP;
            case PARTICLE_CAMPFIRE -> ParticleTypes.CAMPFIRE_COSY_SMOKE;
            // This cosmetic uses the electric spark particle.
            case PARTICLE_CHARGED_CREEPER -> ParticleTypes.ELECTRIC_SPARK;
            case PARTICLE_CHERRY_LEAVES -> ParticleTypes.CHERRY_LEAVES;
            case PARTICLE_CLOUD -> ParticleTypes.CLOUD;
            case PARTICLE_COMPOSTER -> ParticleTypes.COMPOSTER;
            case PARTICLE_COPPER_FLAME -> ParticleTypes.COPPER_FIRE_FLAME;
            case PARTICLE_CRIT -> ParticleTypes.CRIT;
            case PARTICLE_CURRENT_DOWN -> ParticleTypes.CURRENT_DOWN;
            case PARTICLE_DAMAGE -> ParticleTypes.DAMAGE_INDICATOR;
            case PARTICLE_DOLPHIN -> ParticleTypes.DOLPHIN;
            case PARTICLE_DRAGON -> ParticleTypes.DRAGON_BREATH;
            case PARTICLE_DRIPPING_LAVA -> ParticleTypes.DRIPPING_LAVA;
            case PARTICLE_DRIPPING_WATER -> ParticleTypes.DRIPPING_WATER;
            case PARTICLE_DUST_PLUME -> ParticleTypes.DUST_PLUME;
            case PARTICLE_EGG_CRACK -> ParticleTypes.EGG_CRACK;
            case PARTICLE_ELDER_GUARDIAN -> ParticleTypes.ELDER_GUARDIAN;
            case PARTICLE_ENCHANT -> ParticleTypes.ENCHANT;
            case PARTICLE_END_ROD -> ParticleTypes.END_ROD;
            case PARTICLE_EXPLOSION -> ParticleTypes.EXPLOSION;
            case PARTICLE_FALLING_LAVA -> ParticleTypes.FALLING_LAVA;
            case PARTICLE_FALLING_WATER -> ParticleTypes.FALLING_WATER;
            case PARTICLE_FIRE -> ParticleTypes.FLAME;
            case PARTICLE_FIREFLY -> ParticleTypes.FIREFLY;
            case PARTICLE_FIREWORK -> ParticleTypes.FIREWORK;
            case PARTICLE_GLOW -> ParticleTypes.GLOW;
            case PARTICLE_GLOW_SQUID_INK -> ParticleTypes.GLOW_SQUID_INK;
            case PARTICLE_GUST -> ParticleTypes.GUST;
            case PARTICLE_HEART -> ParticleTypes.HEART;
            case PARTICLE_INFESTED -> ParticleTypes.INFESTED;
            case PARTICLE_LARGE_SMOKE -> ParticleTypes.LARGE_SMOKE;
            case PARTICLE_LAVA -> ParticleTypes.LAVA;
            // The leaves cosmetic uses the pale oak leaves particle.
            case PARTICLE_LEAVES -> ParticleTypes.PALE_OAK_LEAVES;
            case PARTICLE_MYCE -> ParticleTypes.MYCELIUM;
            case PARTICLE_NAUTILUS -> ParticleTypes.NAUTILUS;
            case PARTICLE_NOTE -> ParticleTypes.NOTE;
            case PARTICLE_POOF -> ParticleTypes.POOF;
            case PARTICLE_PORTAL -> ParticleTypes.PORTAL;
            case PARTICLE_RAIN -> ParticleTypes.RAIN;
            // The rainbow dust and totem cosmetics both give the totem of undying particle, so
            // they look the same.
            case PARTICLE_RAINBOW_DUST -> ParticleTypes.TOTEM_OF_UNDYING;
            case PARTICLE_REVERSE_PORTAL -> ParticleTypes.REVERSE_PORTAL;
            case PARTICLE_SCRAPE -> ParticleTypes.SCRAPE;
            case PARTICLE_SIGNAL_SMOKE -> ParticleTypes.CAMPFIRE_SIGNAL_SMOKE;
            case PARTICLE_SMALL_FLAME -> ParticleTypes.SMALL_FLAME;
            case PARTICLE_SMOKE -> ParticleTypes.SMOKE;
            case PARTICLE_SNEEZE -> ParticleTypes.SNEEZE;
            case PARTICLE_SNOWFLAKE -> ParticleTypes.SNOWFLAKE;
            case PARTICLE_SONIC_BOOM -> ParticleTypes.SONIC_BOOM;
            case PARTICLE_SOUL -> ParticleTypes.SOUL;
            case PARTICLE_SOUL_FIRE -> ParticleTypes.SOUL_FIRE_FLAME;
            case PARTICLE_SPIT -> ParticleTypes.SPIT;
            case PARTICLE_SPLASH -> ParticleTypes.SPLASH;
            case PARTICLE_SPORE -> ParticleTypes.SPORE_BLOSSOM_AIR;
            case PARTICLE_SQUID_INK -> ParticleTypes.SQUID_INK;
            case PARTICLE_SWEEP -> ParticleTypes.SWEEP_ATTACK;
            case PARTICLE_TOTEM -> ParticleTypes.TOTEM_OF_UNDYING;
            case PARTICLE_UNDERWATER -> ParticleTypes.UNDERWATER;
            case PARTICLE_WAX_OFF -> ParticleTypes.WAX_OFF;
            case PARTICLE_WAX_ON -> ParticleTypes.WAX_ON;
            case PARTICLE_WHITE_SMOKE -> ParticleTypes.WHITE_SMOKE;
            case PARTICLE_WITCH -> ParticleTypes.WITCH;
            default -> null;
        };
    }
}
