// Stand-in for the client's level: the players the client knows of, and the particles added
// (kept, not drawn).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(Identifier dimension) {
        super(dimension);
    }

    public final List<Entity> entities = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();

    /** One particle added to the world: its type, position and speed. */
    public record Particle(ParticleOptions type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    @Override
    public boolean isClientSide() {
        return true;
    }

    /**
     * This only records the particle. The game's ClientLevel passes it on to the particle engine,
     * so nothing here reaches ParticleEngine.particles.
     */
    public void addParticle(ParticleOptions type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(new Particle(type, x, y, z, xSpeed, ySpeed, zSpeed));
    }

    public List<AbstractClientPlayer> players() {
        return players;
    }

    /** The players, then the other entities. */
    public Iterable<Entity> entitiesForRendering() {
        List<Entity> all = new ArrayList<>(players);
        all.addAll(entities);
        return all;
    }

    public Entity getEntity(int id) {
        for (AbstractClientPlayer player : players) {
            if (player.getId() == id) {
                return player;
            }
        }
        return entities.stream().filter(entity -> entity.getId() == id).findFirst().orElse(null);
    }

    public Player getPlayerByUUID(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }
}
