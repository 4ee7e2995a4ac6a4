package com.example.emoteselect.client;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * Keeps the game's item-contents lookups behind one call site each. Both return copies, so the
 * caller can't change the stacks inside.
 */
public final class TreeItemContentsCompat {
    private TreeItemContentsCompat() {
    }

    /** The stacks in a bundle. */
    public static Iterable<ItemStack> copies(BundleContents contents) {
        return contents.itemsCopy();
    }

    /** The stacks in a container item's slots, empty slots skipped. */
    public static Iterable<ItemStack> nonEmptyCopies(ItemContainerContents contents) {
        return contents.nonEmptyItemsCopy();
    }
}
