// Stand-in for the game's particle type constants.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final ParticleOptions END_ROD = new ParticleOptions(Identifier.withDefaultNamespace("end_rod"));

    private ParticleTypes() {
    }
}
