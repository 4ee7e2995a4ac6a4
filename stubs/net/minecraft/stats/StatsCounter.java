// Stand-in for a player's statistics as the client knows them: a count per statistic, 0 until set.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.player.Player;

public class StatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public int getValue(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    public void setValue(Player player, Stat<?> stat, int value) {
        values.put(stat, value);
    }

    /** Takes every count of the other counter, as the client does with the server's statistics. */
    public void setAll(StatsCounter other) {
        values.putAll(other.values);
    }
}
