// Stand-in for the game's particle: its type, position, speed and size (scale, 1 by default).
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

public class Particle {
    public final ParticleOptions type;
    public final double x;
    public final double y;
    public final double z;
    public final double xSpeed;
    public final double ySpeed;
    public final double zSpeed;
    public float scale = 1.0F;

    public Particle(ParticleOptions type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xSpeed = xSpeed;
        this.ySpeed = ySpeed;
        this.zSpeed = zSpeed;
    }

    /** Multiplies the particle's size. */
    public Particle scale(float factor) {
        scale *= factor;
        return this;
    }
}
