// Stand-in for the game's item: its id, and its durability if it has one.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public class Item {
    private final Identifier id;
    private final int maxDamage;

    public Item(Identifier id, int maxDamage) {
        this.id = id;
        this.maxDamage = maxDamage;
    }

    public Identifier id() {
        return id;
    }

    public int maxDamage() {
        return maxDamage;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
