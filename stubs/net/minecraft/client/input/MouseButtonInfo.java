// Stand-in for the game's mouse button info (0 primary, 1 secondary).
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
