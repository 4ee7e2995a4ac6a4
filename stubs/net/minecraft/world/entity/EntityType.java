// Stand-in for the game's entity types.
package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;

/**
 * Holds only three of the game's many entity types.
 */
public final class EntityType<T> {
    public static final EntityType<?> PLAYER = new EntityType<>("player");
    public static final EntityType<?> ZOMBIE = new EntityType<>("zombie");
    public static final EntityType<?> COW = new EntityType<>("cow");

    private final Identifier id;

    private EntityType(String id) {
        this.id = Identifier.withDefaultNamespace(id);
    }

    public static Identifier getKey(EntityType<?> type) {
        return type.id;
    }
}
