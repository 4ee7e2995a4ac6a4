// Stand-in for the game's key event (the mod's numbering: 40 Enter, 41 Escape, 42 Backspace, ...).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
