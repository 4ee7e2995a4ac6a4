/*
 * Lists every emote and cosmetic as enum constants. Each constant holds a network id taken from
 * its constant name, an English label and a flag for whether it loops. The constructors set these
 * fields once, and byId maps an id back to its constant with a linear search. Renaming a constant
 * changes its id, and with it the id sent over the network and its translation key.
 */
package com.example.emoteselect;

import java.util.Locale;

/**
 * Every emote and cosmetic the mod knows. The id sent over the network is the lower-case constant
 * name, and the label is the English fallback for the translation key emote.&lt;id&gt;. Infinite
 * emotes loop until stopped.
 */
public enum EmoteType {
    /**
     * The three constants built with the two-argument constructor and true (DANCE, SIT, SLEEP) are
     * the only infinite ones. All others use the one-argument constructor, which passes false.
     */
    WAVE("Wave"),
    CLAP("Clap"),
    BOW("Bow"),
    DANCE("Dance", true),
    SIT("Sit", true),
    SLEEP("Sleep", true),

    /**
     * Every constant from here on is built with the label alone, so none of them loops. Their
     * order in the source is the order values() returns, and byId and any loop over values()
     * follow that order.
     */
    HUHN_COSMETIC("Chicken Hat"),
    STROHHUT("Straw Hat"),
    ASTRONAUTEN_HUT("Astronaut Helmet"),
    ROTE_JACKE("Red Jacket"),
    LEFT_PIRATE_HAND("Pirate Hand (Left)"),
    LEFT_PIRATE_SWORD("Pirate Sword (Left)"),
    RIGHT_PIRATE_HAND("Pirate Hand (Right)"),
    RIGHT_PIRATE_SWORD("Pirate Sword (Right)"),
    TWO_D("2D"),
    LAVA_WINGS("Lava Wings"),
    ENGEL_FLUEGEL("Angel Wings"),
    VOID_WING("Void Wings"),
    BEE_PET("Bee"),
    SCHILDKROETEN_PET("Turtle"),
    SLIME_PET("Slime"),
    KANINCHEN_PET("Rabbit"),
    DUCK_PET("Duck"),
    DUCK_PET_YELLOW("Yellow Duck"),
    ENGELS_RING("Angel Halo"),
    VOID_HALO("Void Halo"),

    AURA_CHARGED_CREEPER("Charged Creeper Aura"),
    AURA_WITHER("Wither Aura"),
    AURA_BLAZE("Blaze Aura"),
    AURA_RAINBOW("Rainbow Aura"),
    AURA_ENCHANTMENT_GLINT("Enchantment Glint Aura"),

    NAMETAG_RAINBOW("Rainbow Name"),
    NAMETAG_OUTLINE("Outlined Name"),
    NAMETAG_GOLD("Golden Name"),
    NAMETAG_FIRE("Fire Name"),
    NAMETAG_OCEAN("Ocean Name"),
    NAMETAG_FLIPPING("Flipping Letters"),
    NAMETAG_MOD_WAVE("Wave Letters"),
    NAMETAG_MOD_BOUNCE("Bounce Letters"),
    NAMETAG_MOD_SHAKE("Shake Letters"),
    NAMETAG_MOD_SPIN("Spin Letters"),
    NAMETAG_MOD_SWING("Swing Letters"),
    NAMETAG_MOD_PULSE("Pulse Letters"),
    NAMETAG_MOD_STRETCH("Stretch Letters"),
    NAMETAG_MOD_SQUASH("Squash Letters"),
    NAMETAG_MOD_FADE("Fade Letters"),
    NAMETAG_MOD_BLINK("Blink Letters"),
    NAMETAG_MOD_TYPEWRITER("Typewriter"),
    NAMETAG_MOD_GLITCH("Glitch Letters"),
    NAMETAG_MOD_SLIDE("Slide Letters"),
    NAMETAG_MOD_FLOAT("Float Letters"),
    NAMETAG_MOD_DROP("Drop Letters"),
    NAMETAG_MOD_SHIMMER("Shimmer"),
    NAMETAG_MOD_JUMP("Jump Letters"),
    NAMETAG_MOD_MIRROR("Mirror"),
    NAMETAG_MOD_WIDE("Wide"),
    NAMETAG_MOD_ZOOM("Zoom Letters"),
    NAMETAG_MOD_TILT("Tilt Letters"),
    NAMETAG_MOD_SCATTER("Scatter Letters"),

    PARTICLE_ANGRY("Angry"),
    PARTICLE_ASH("Ash"),
    PARTICLE_BUBBLE("Bubbles"),
    PARTICLE_BUBBLE_COLUMN("Bubble Column"),
    PARTICLE_BUBBLE_POP("Bubble Pop"),
    PARTICLE_CAMPFIRE("Campfire Smoke"),
    PARTICLE_CHARGED_CREEPER("Charged Sparks"),
    PARTICLE_CHERRY_LEAVES("Cherry Leaves"),
    PARTICLE_CLOUD("Cloud"),
    PARTICLE_COMPOSTER("Composter"),
    PARTICLE_COPPER_FLAME("Copper Flame"),
    PARTICLE_CRIT("Critical Hit"),
    PARTICLE_CURRENT_DOWN("Current Down"),
    PARTICLE_DAMAGE("Damage"),
    PARTICLE_DOLPHIN("Dolphin"),
    PARTICLE_DRAGON("Dragon Breath"),
    PARTICLE_DRIPPING_LAVA("Dripping Lava"),
    PARTICLE_DRIPPING_WATER("Dripping Water"),
    PARTICLE_DUST_PLUME("Dust Plume"),
    PARTICLE_EGG_CRACK("Egg Crack"),
    PARTICLE_ELDER_GUARDIAN("Elder Guardian"),
    PARTICLE_ENCHANT("Enchant"),
    PARTICLE_END_ROD("End Rod"),
    PARTICLE_EXPLOSION("Explosion"),
    PARTICLE_FALLING_LAVA("Falling Lava"),
    PARTICLE_FALLING_WATER("Falling Water"),
    PARTICLE_FIRE("Fire"),
    PARTICLE_FIREFLY("Firefly"),
    PARTICLE_FIREWORK("Firework"),
    PARTICLE_GLOW("Glow"),
    PARTICLE_GLOW_SQUID_INK("Glow Squid Ink"),
    PARTICLE_GUST("Gust"),
    PARTICLE_HEART("Hearts"),
    PARTICLE_INFESTED("Infested"),
    PARTICLE_LARGE_SMOKE("Large Smoke"),
    PARTICLE_LAVA("Lava"),
    PARTICLE_LEAVES("Leaves"),
    PARTICLE_MYCE("Mycelium"),
    PARTICLE_NAUTILUS("Nautilus"),
    PARTICLE_NOTE("Notes"),
    PARTICLE_POOF("Poof"),
    PARTICLE_PORTAL("Portal"),
    PARTICLE_RAIN("Rain"),
    PARTICLE_RAINBOW_DUST("Rainbow Dust"),
    PARTICLE_REVERSE_PORTAL("Reverse Portal"),
    PARTICLE_SCRAPE("Scrape"),
    PARTICLE_SIGNAL_SMOKE("Signal Smoke"),
    PARTICLE_SMALL_FLAME("Small Flame"),
    PARTICLE_SMOKE("Smoke"),
    PARTICLE_SNEEZE("Sneeze"),
    PARTICLE_SNOWFLAKE("Snowflakes"),
    PARTICLE_SONIC_BOOM("Sonic Boom"),
    PARTICLE_SOUL("Souls"),
    PARTICLE_SOUL_FIRE("Soul Fire"),
    PARTICLE_SPIT("Spit"),
    PARTICLE_SPLASH("Splash"),
    PARTICLE_SPORE("Spores"),
    PARTICLE_SQUID_INK("Squid Ink"),
    PARTICLE_SWEEP("Sweep"),
    PARTICLE_TOTEM("Totem"),
    PARTICLE_UNDERWATER("Underwater"),
    PARTICLE_WAX_OFF("Wax Off"),
    PARTICLE_WAX_ON("Wax On"),
    PARTICLE_WHITE_SMOKE("White Smoke"),
    PARTICLE_WITCH("Witch");

    /**
     * Derived from name() in the constructor and never changed, so it always matches the
     * constant's own name.
     */
    private final String id;
    private final String label;
    private final boolean infinite;

    /**
     * Delegates with infinite set to false, so leaving out the flag means the constant does not
     * loop.
     */
    EmoteType(String label) {
        this(label, false);
    }

    EmoteType(String label, boolean infinite) {
        // Locale.ROOT makes the lowering the same under every default locale. For example,
        // NAMETAG_MOD_WAVE becomes "nametag_mod_wave" even where the default locale lowers "I" to
        // a different letter.
        this.id = name().toLowerCase(Locale.ROOT);
        this.label = label;
        this.infinite = infinite;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    public boolean infinite() {
        return infinite;
    }

    /** Returns the emote with this id, or null for an unknown or null id. */
    public static EmoteType byId(String id) {
        // Walks values() in declaration order. The first match ends the search, and the cost grows
        // with the number of constants.
        for (EmoteType emote : values()) {
            // The constant's id is the receiver, so a null argument makes equals return false
            // rather than throw. The match is case-sensitive: "WAVE" finds nothing, "wave" finds
            // WAVE.
            if (emote.id.equals(id)) {
                return emote;
            }
        }
        // Reached for null, unknown or wrongly cased ids, so callers must handle null.
        return null;
    }
}
