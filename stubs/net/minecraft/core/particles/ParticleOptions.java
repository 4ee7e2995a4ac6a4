// Stand-in for the game's particle options: the particle type's id.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public record ParticleOptions(Identifier type) {
}
