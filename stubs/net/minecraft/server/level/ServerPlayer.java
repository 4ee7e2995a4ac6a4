// Stand-in for the server's player. A stand-in remote player (one that joined with the host's
// `join` verb) has no game client: the payloads sent to it are kept, decoded, in its inbox. Its
// statistics are the server's counts (play time, time since death, walked distance), sent to the
// client when it asks for them.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stats;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    public final List<CustomPacketPayload> inbox = new ArrayList<>();
    private final boolean remote;
    private final StatsCounter stats = new StatsCounter();

    public ServerPlayer(ServerLevel level, GameProfile profile, int id, boolean remote) {
        super(level, profile, id);
        this.remote = remote;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public StatsCounter getStats() {
        return stats;
    }

    /** Adds the amount to the player's count of the custom statistic. */
    public void awardStat(Identifier stat, int amount) {
        stats.setValue(this, Stats.CUSTOM.get(stat), stats.getValue(Stats.CUSTOM.get(stat)) + amount);
    }

    public boolean isRemote() {
        return remote;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    public void removeFromLevel() {
        level().players.remove(this);
    }

    public void moveTo(ServerLevel target) {
        level().players.remove(this);
        level = target;
        target.players.add(this);
    }
}
