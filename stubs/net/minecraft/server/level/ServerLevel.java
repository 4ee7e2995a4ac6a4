// Stand-in for the server's level: a level, the server players and the other entities in it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    final List<ServerPlayer> players = new ArrayList<>();
    public final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server, Identifier dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> players() {
        return List.copyOf(players);
    }

    /** The player or entity with this UUID, or null (the stand-in looks in this level only). */
    public Entity getEntityInAnyDimension(UUID uuid) {
        return Stream.concat(players.stream(), entities.stream()).filter(entity -> entity.getUUID().equals(uuid)).findFirst().orElse(null);
    }
}
