// Stand-in for the game's level: a dimension with its level data (time and weather), its blocks
// (a flat world: stone below y 63, grass at 63, air above, unless set) and its biome (plains); its
// registries (a few biomes).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;

public class Level {
    private static final Holder<Biome> PLAINS = Holder.of(ResourceKey.create(Identifier.withDefaultNamespace("worldgen/biome"),
            Identifier.withDefaultNamespace("plains")), new Biome());

    private static final RegistryAccess REGISTRIES = new RegistryAccess().with(Registries.BIOME, biomes());

    private final Identifier dimension;
    private final LevelData levelData = new LevelData();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public Level(Identifier dimension) {
        this.dimension = dimension;
    }

    private static Registry<Biome> biomes() {
        Registry<Biome> biomes = new Registry<>();
        for (String id : new String[] {"plains", "forest", "desert", "snowy_plains", "ocean", "swamp"}) {
            Registry.register(biomes, Identifier.withDefaultNamespace(id), id.equals("plains") ? PLAINS.value() : new Biome());
        }
        return biomes;
    }

    public RegistryAccess registryAccess() {
        return REGISTRIES;
    }

    public Identifier dimensionId() {
        return dimension;
    }

    public ResourceKey<Level> dimension() {
        return ResourceKey.create(Identifier.withDefaultNamespace("dimension"), dimension);
    }

    /**
     * This stub always returns false, even for a client level, so AgeableMob.getAge returns the
     * real age.
     */
    public boolean isClientSide() {
        return false;
    }

    public LevelData getLevelData() {
        return levelData;
    }

    public long getGameTime() {
        return levelData.getGameTime();
    }

    public void tickTime() {
        levelData.tick();
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) {
            return set;
        }
        return (pos.getY() < 63 ? Blocks.STONE : pos.getY() == 63 ? Blocks.GRASS_BLOCK : Blocks.AIR).defaultBlockState();
    }

    /**
     * Every position gives plains here, whatever the registry holds.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return PLAINS;
    }

    /** The overworld has weather; the nether and the end have none. */
    public boolean canHaveWeather() {
        return !dimension.getPath().equals("the_nether") && !dimension.getPath().equals("the_end");
    }

    public boolean isRaining() {
        return levelData.isRaining();
    }

    public boolean isThundering() {
        return levelData.isThundering();
    }
}
