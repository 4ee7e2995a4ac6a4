// Stand-in for the game's mouse button info (the mod's numbering: 1 primary, 3 secondary).
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
