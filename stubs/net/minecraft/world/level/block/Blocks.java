// Stand-in for the game's block constants and block registry.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class Blocks {
    public static final Map<Identifier, Block> REGISTRY = new LinkedHashMap<>();
    public static final Block AIR = register("air", Items.AIR);
    public static final Block STONE = register("stone", Items.STONE);
    public static final Block GRASS_BLOCK = register("grass_block", Items.GRASS_BLOCK);

    private Blocks() {
    }

    /**
     * Each block has only an id and an item; game blocks also have properties.
     */
    private static Block register(String id, Item item) {
        Block block = new Block(Identifier.withDefaultNamespace(id), item);
        REGISTRY.put(block.id(), block);
        return block;
    }
}
