// Stand-in for the game's registry-aware packet buffer; the stand-in has no registries to carry.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
