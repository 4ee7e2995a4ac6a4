// Stand-in for the game's chat line tag (the mark beside a message).
package net.minecraft.client.multiplayer.chat;

public record GuiMessageTag(int indicatorColor, String text) {
}
