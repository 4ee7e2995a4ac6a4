// Stand-in for the game's built-in registries: the sound events SoundEvents declares, the items of Items
// and the blocks of Blocks.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<Block> BLOCK = new Registry<>();

    static {
        SoundEvents.bootstrap();
        Items.REGISTRY.forEach((id, item) -> Registry.register(ITEM, id, item));
        Blocks.REGISTRY.forEach((id, block) -> Registry.register(BLOCK, id, block));
    }

    private BuiltInRegistries() {
    }
}
