// Stand-in for the server's play connection of one player, with its latency in milliseconds (0
// on the integrated server unless set).
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public int latency;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }
}
