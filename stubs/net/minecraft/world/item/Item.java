// Stand-in for the game's item: its id, its English name (made from the id), and its durability if
// it has one.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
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

    public Component getName() {
        return Component.literal(englishName(id));
    }

    /** The stand-in's English name of a game thing: the words of its id, e.g. "Ender Pearl". */
    public static String englishName(Identifier id) {
        StringBuilder name = new StringBuilder();
        for (String word : id.getPath().split("_")) {
            name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
