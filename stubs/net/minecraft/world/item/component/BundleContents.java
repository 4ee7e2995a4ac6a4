// Stand-in for the game's bundle contents: the stacks in a bundle.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public final class BundleContents {
    private final List<ItemStack> items;

    public BundleContents(List<ItemStack> items) {
        this.items = List.copyOf(items);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Iterable<ItemStack> itemsCopy() {
        return items.stream().map(ItemStack::copy).toList();
    }
}
