// Stand-in for the game's key event (the game's key codes: 256 Escape, 257 Enter, 259 Backspace, ...).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
