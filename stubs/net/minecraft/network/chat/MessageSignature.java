// Stand-in for the game's signature of a player chat message.
package net.minecraft.network.chat;

public record MessageSignature(byte[] bytes) {
}
