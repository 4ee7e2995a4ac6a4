// Stand-in for the game's item tags, with the vanilla members.
package net.minecraft.tags;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    /**
     * Members are fixed here, whereas the game fills tags from loaded data packs.
     */
    public static final TagKey<Item> SWORDS = new TagKey<>(Identifier.withDefaultNamespace("swords"),
            Stream.of("wooden", "stone", "copper", "iron", "golden", "diamond", "netherite")
                    .map(material -> Identifier.withDefaultNamespace(material + "_sword")).collect(Collectors.toSet()));

    private ItemTags() {
    }
}
