// Stand-in for Fabric API's server play networking. send() passes the payload through its
// clientbound codec, then hands it to the local player's client receivers, or keeps it in a
// stand-in remote player's inbox. receive() is the server end of a client's send.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.main.Main;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return PayloadTypeRegistry.clientboundPlay().has(type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload copy = PayloadTypeRegistry.transfer(PayloadTypeRegistry.clientboundPlay(), payload);
        if (player.isRemote()) {
            player.inbox.add(copy);
            Main.log(player.getGameProfile().name() + " receives " + Main.describe(copy));
        } else {
            ClientPlayNetworking.deliver(copy);
        }
    }

    /** A payload sent by the given player's client arrives at the server. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(ServerPlayer sender, MinecraftServer server, T payload) {
        T copy = PayloadTypeRegistry.transfer(PayloadTypeRegistry.serverboundPlay(), payload);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(copy, new Context() {
                @Override
                public ServerPlayer player() {
                    return sender;
                }

                @Override
                public MinecraftServer server() {
                    return server;
                }

                @Override
                public PacketSender responseSender() {
                    return response -> send(sender, response);
                }
            });
        }
        server.runTasks();
    }

    public interface Context {
        ServerPlayer player();

        MinecraftServer server();

        PacketSender responseSender();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }
}
