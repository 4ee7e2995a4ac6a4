// Stand-in for the game's particle engine: the particles created are kept (not drawn or aged).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    public final List<Particle> particles = new ArrayList<>();

    public Particle createParticle(ParticleOptions type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Particle particle = new Particle(type, x, y, z, xSpeed, ySpeed, zSpeed);
        particles.add(particle);
        return particle;
    }
}
