// Stand-in for the game's statistics: the custom statistics the mod reads (damage in tenths, time in ticks, distance in cm).
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
    /**
     * The game registers CUSTOM as a stat type and each custom statistic with a formatter; here
     * both are plain, unregistered values.
     */
    public static final StatType<Identifier> CUSTOM = new StatType<>("custom");
    public static final Identifier DEATHS = Identifier.withDefaultNamespace("deaths");
    public static final Identifier PLAYER_KILLS = Identifier.withDefaultNamespace("player_kills");
    public static final Identifier WALK_ONE_CM = Identifier.withDefaultNamespace("walk_one_cm");
    public static final Identifier MOB_KILLS = Identifier.withDefaultNamespace("mob_kills");
    public static final Identifier SPRINT_ONE_CM = Identifier.withDefaultNamespace("sprint_one_cm");
    public static final Identifier CROUCH_ONE_CM = Identifier.withDefaultNamespace("crouch_one_cm");
    public static final Identifier SWIM_ONE_CM = Identifier.withDefaultNamespace("swim_one_cm");
    public static final Identifier FLY_ONE_CM = Identifier.withDefaultNamespace("fly_one_cm");
    public static final Identifier CLIMB_ONE_CM = Identifier.withDefaultNamespace("climb_one_cm");
    public static final Identifier FALL_ONE_CM = Identifier.withDefaultNamespace("fall_one_cm");
    public static final Identifier AVIATE_ONE_CM = Identifier.withDefaultNamespace("aviate_one_cm");
    public static final Identifier BOAT_ONE_CM = Identifier.withDefaultNamespace("boat_one_cm");
    public static final Identifier MINECART_ONE_CM = Identifier.withDefaultNamespace("minecart_one_cm");
    public static final Identifier JUMP = Identifier.withDefaultNamespace("jump");
    public static final Identifier DAMAGE_DEALT = Identifier.withDefaultNamespace("damage_dealt");
    public static final Identifier DAMAGE_TAKEN = Identifier.withDefaultNamespace("damage_taken");
    public static final Identifier DAMAGE_BLOCKED_BY_SHIELD = Identifier.withDefaultNamespace("damage_blocked_by_shield");
    public static final Identifier ANIMALS_BRED = Identifier.withDefaultNamespace("animals_bred");
    public static final Identifier FISH_CAUGHT = Identifier.withDefaultNamespace("fish_caught");
    public static final Identifier TRADED_WITH_VILLAGER = Identifier.withDefaultNamespace("traded_with_villager");
    public static final Identifier PLAY_TIME = Identifier.withDefaultNamespace("play_time");
    public static final Identifier TIME_SINCE_DEATH = Identifier.withDefaultNamespace("time_since_death");

    private Stats() {
    }
}
