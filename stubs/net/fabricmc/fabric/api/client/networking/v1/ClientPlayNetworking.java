// Stand-in for Fabric API's client play networking. send() goes to the integrated server as the
// local player; deliver() is the client end of the server's send.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        // Needs an integrated server here; Fabric instead checks whether the connected server
        // accepts this type.
        return Minecraft.getInstance().getSingleplayerServer() != null && PayloadTypeRegistry.serverboundPlay().has(type);
    }

    public static void send(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        // Calls the server's receiver synchronously, unlike Fabric's network send; with no
        // integrated server this throws NullPointerException, not Fabric's IllegalStateException.
        ServerPlayNetworking.receive(client.getSingleplayerServer().getPlayerList().getPlayerByName(
                client.player.getGameProfile().name()), client.getSingleplayerServer(), payload);
    }

    /** A payload from the server reaches this client's receiver for its type. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(T payload) {
        Minecraft client = Minecraft.getInstance();
        Main.log(client.player.getGameProfile().name() + " receives " + Main.describe(payload));
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(payload, new Context() {
                @Override
                public Minecraft client() {
                    return client;
                }

                @Override
                public LocalPlayer player() {
                    return client.player;
                }

                @Override
                public PacketSender responseSender() {
                    return ClientPlayNetworking::send;
                }
            });
        }
    }

    public interface Context {
        Minecraft client();

        LocalPlayer player();

        PacketSender responseSender();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }
}
