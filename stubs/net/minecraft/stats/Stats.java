// Stand-in for the game's statistics: the custom statistics the mod reads.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = new StatType<>("custom");
    public static final Identifier DEATHS = Identifier.withDefaultNamespace("deaths");
    public static final Identifier PLAYER_KILLS = Identifier.withDefaultNamespace("player_kills");
    public static final Identifier WALK_ONE_CM = Identifier.withDefaultNamespace("walk_one_cm");

    private Stats() {
    }
}
