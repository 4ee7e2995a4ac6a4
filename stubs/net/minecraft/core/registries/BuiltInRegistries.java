// Stand-in for the game's built-in registries: the items of Items.
package net.minecraft.core.registries;

import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>() {
        @Override
        public Identifier getKey(Item item) {
            return item.id();
        }

        @Override
        public Optional<Item> getOptional(Identifier id) {
            return Optional.ofNullable(Items.REGISTRY.get(id));
        }
    };

    private BuiltInRegistries() {
    }
}
