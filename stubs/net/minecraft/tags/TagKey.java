// Stand-in for the game's tag key: its id and, in place of the game's tag data, the ids of its
// members.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location, Set<Identifier> members) {
}
