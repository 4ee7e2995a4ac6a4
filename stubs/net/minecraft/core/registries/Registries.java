// Stand-in for the game's registry keys (the biome registry).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public final class Registries {
    public static final ResourceKey<Registry<Biome>> BIOME =
            ResourceKey.create(Identifier.withDefaultNamespace("root"), Identifier.withDefaultNamespace("worldgen/biome"));

    private Registries() {
    }
}
