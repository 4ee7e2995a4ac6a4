// Stand-in for the game's built-in registries: the sound events SoundEvents declares and the items of Items.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        SoundEvents.bootstrap();
        Items.REGISTRY.forEach((id, item) -> Registry.register(ITEM, id, item));
    }

    private BuiltInRegistries() {
    }
}
