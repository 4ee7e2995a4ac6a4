// Stand-in for the game's data component type: a named kind of data an item stack can carry.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
