package com.example.emoteselect.network;

import java.util.Collection;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Thin wrappers around the Fabric networking registries and player lookup,
 * so payload and server code goes through a single access point.
 */
public final class NetworkCompat {
	/**
	 * Static access only; this class is never instantiated.
	 */
	private NetworkCompat() {
	}

	/**
	 * Registry for payloads sent from client to server during the play phase. clientboundPlay
	 * below is the opposite direction.
	 */
	public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
		return PayloadTypeRegistry.serverboundPlay();
	}

	public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
		return PayloadTypeRegistry.clientboundPlay();
	}

	/**
	 * Returns only the players currently in the given level.
	 */
	public static Collection<ServerPlayer> playersInLevel(ServerLevel level) {
		return PlayerLookup.level(level);
	}
}
