// Stand-in for the game's block: its id, its English name (made from the id) and its item form.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Identifier id;
    private final Item item;
    private final BlockState defaultState = new BlockState(this);

    public Block(Identifier id, Item item) {
        this.id = id;
        this.item = item;
    }

    public Identifier id() {
        return id;
    }

    public Component getName() {
        return Component.literal(Item.englishName(id));
    }

    /** The block's item, or air for a block with no item form. */
    public Item asItem() {
        return item;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
