// Stand-in for the game's particle type constants.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final ParticleOptions END_ROD = new ParticleOptions(Identifier.withDefaultNamespace("end_rod"));
    public static final ParticleOptions ANGRY_VILLAGER = of("angry_villager");
    public static final ParticleOptions ASH = of("ash");
    public static final ParticleOptions BUBBLE = of("bubble");
    public static final ParticleOptions BUBBLE_COLUMN_UP = of("bubble_column_up");
    public static final ParticleOptions BUBBLE_POP = of("bubble_pop");
    public static final ParticleOptions CAMPFIRE_COSY_SMOKE = of("campfire_cosy_smoke");
    public static final ParticleOptions CAMPFIRE_SIGNAL_SMOKE = of("campfire_signal_smoke");
    public static final ParticleOptions CHERRY_LEAVES = of("cherry_leaves");
    public static final ParticleOptions CLOUD = of("cloud");
    public static final ParticleOptions COMPOSTER = of("composter");
    public static final ParticleOptions COPPER_FIRE_FLAME = of("copper_fire_flame");
    public static final ParticleOptions CRIT = of("crit");
    public static final ParticleOptions CURRENT_DOWN = of("current_down");
    public static final ParticleOptions DAMAGE_INDICATOR = of("damage_indicator");
    public static final ParticleOptions DOLPHIN = of("dolphin");
    public static final ParticleOptions DRAGON_BREATH = of("dragon_breath");
    public static final ParticleOptions DRIPPING_LAVA = of("dripping_lava");
    public static final ParticleOptions DRIPPING_WATER = of("dripping_water");
    public static final ParticleOptions DUST_PLUME = of("dust_plume");
    public static final ParticleOptions EGG_CRACK = of("egg_crack");
    public static final ParticleOptions ELECTRIC_SPARK = of("electric_spark");
    public static final ParticleOptions ELDER_GUARDIAN = of("elder_guardian");
    public static final ParticleOptions ENCHANT = of("enchant");
    public static final ParticleOptions EXPLOSION = of("explosion");
    public static final ParticleOptions FALLING_LAVA = of("falling_lava");
    public static final ParticleOptions FALLING_WATER = of("falling_water");
    public static final ParticleOptions FIREFLY = of("firefly");
    public static final ParticleOptions FIREWORK = of("firework");
    public static final ParticleOptions FLAME = of("flame");
    public static final ParticleOptions GLOW = of("glow");
    public static final ParticleOptions GLOW_SQUID_INK = of("glow_squid_ink");
    public static final ParticleOptions GUST = of("gust");
    public static final ParticleOptions HEART = of("heart");
    public static final ParticleOptions INFESTED = of("infested");
    public static final ParticleOptions LARGE_SMOKE = of("large_smoke");
    public static final ParticleOptions LAVA = of("lava");
    public static final ParticleOptions MYCELIUM = of("mycelium");
    public static final ParticleOptions NAUTILUS = of("nautilus");
    public static final ParticleOptions NOTE = of("note");
    public static final ParticleOptions PALE_OAK_LEAVES = of("pale_oak_leaves");
    public static final ParticleOptions POOF = of("poof");
    public static final ParticleOptions PORTAL = of("portal");
    public static final ParticleOptions RAIN = of("rain");
    public static final ParticleOptions REVERSE_PORTAL = of("reverse_portal");
    public static final ParticleOptions SCRAPE = of("scrape");
    public static final ParticleOptions SMALL_FLAME = of("small_flame");
    public static final ParticleOptions SMOKE = of("smoke");
    public static final ParticleOptions SNEEZE = of("sneeze");
    public static final ParticleOptions SNOWFLAKE = of("snowflake");
    public static final ParticleOptions SONIC_BOOM = of("sonic_boom");
    public static final ParticleOptions SOUL = of("soul");
    public static final ParticleOptions SOUL_FIRE_FLAME = of("soul_fire_flame");
    public static final ParticleOptions SPIT = of("spit");
    public static final ParticleOptions SPLASH = of("splash");
    public static final ParticleOptions SPORE_BLOSSOM_AIR = of("spore_blossom_air");
    public static final ParticleOptions SQUID_INK = of("squid_ink");
    public static final ParticleOptions SWEEP_ATTACK = of("sweep_attack");
    public static final ParticleOptions TOTEM_OF_UNDYING = of("totem_of_undying");
    public static final ParticleOptions UNDERWATER = of("underwater");
    public static final ParticleOptions WAX_OFF = of("wax_off");
    public static final ParticleOptions WAX_ON = of("wax_on");
    public static final ParticleOptions WHITE_SMOKE = of("white_smoke");
    public static final ParticleOptions WITCH = of("witch");

    private ParticleTypes() {
    }

    /**
     * The game's registers each particle type under its id; this only wraps the id and registers
     * nothing.
     */
    private static ParticleOptions of(String id) {
        return new ParticleOptions(Identifier.withDefaultNamespace(id));
    }
}
