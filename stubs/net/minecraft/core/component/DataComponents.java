// Stand-in for the game's data component types: the contents of bundles and of containers (shulker
// boxes, chests) as items, and a weapon's attack range.
package net.minecraft.core.component;

import net.minecraft.world.item.component.AttackRange;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;

public final class DataComponents {
    public static final DataComponentType<AttackRange> ATTACK_RANGE = new DataComponentType<>("attack_range");
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS = new DataComponentType<>("bundle_contents");
    public static final DataComponentType<ItemContainerContents> CONTAINER = new DataComponentType<>("container");

    private DataComponents() {
    }
}
