// Stand-in for the client's play connection: chat and commands go to the integrated server as
// the local player; a statistics request is answered with the server's counts.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private ServerPlayer self() {
        return minecraft.getSingleplayerServer().getPlayerList().getPlayerByName(minecraft.player.getGameProfile().name());
    }

    /** The entry of a player on the server, or null. */
    public PlayerInfo getPlayerInfo(java.util.UUID uuid) {
        return minecraft.getSingleplayerServer().getPlayerList().getPlayers().stream()
                .filter(player -> player.getUUID().equals(uuid)).findFirst()
                .map(player -> new PlayerInfo(player.getGameProfile(), player.connection.latency)).orElse(null);
    }

    public void send(ServerboundClientCommandPacket packet) {
        if (packet.action() == ServerboundClientCommandPacket.Action.REQUEST_STATS) {
            minecraft.player.getStats().setAll(self().getStats());
        }
    }

    public void sendChat(String message) {
        minecraft.getSingleplayerServer().broadcastChat(self(), message);
    }

    public void sendCommand(String command) {
        MinecraftServer server = minecraft.getSingleplayerServer();
        try {
            Main.log("/" + command + " -> " + server.runCommand(self(), command));
        } catch (CommandSyntaxException e) {
            Main.log("/" + command + " -> " + e.getMessage());
        }
    }
}
