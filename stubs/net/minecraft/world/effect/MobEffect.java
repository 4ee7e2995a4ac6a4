// Stand-in for the game's status effect: its id, its category and its colour (RGB).
package net.minecraft.world.effect;

import net.minecraft.resources.Identifier;

public record MobEffect(Identifier id, MobEffectCategory getCategory, int getColor) {
}
