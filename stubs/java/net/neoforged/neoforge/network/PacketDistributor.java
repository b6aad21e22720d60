// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor (NeoForge is not served here).
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

// Every payload is encoded with its registered codec into a buffer and decoded again before it reaches the other side.
public final class PacketDistributor {
    // The local client's player; null while no client runs. Set by the launcher.
    public static Supplier<Player> clientPlayer;

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = clientPlayer == null ? null : clientPlayer.get();
        // Delivered only if the local client's player has this UUID; otherwise it is encoded,
        // decoded and dropped, where NeoForge would send it over the connection.
        Player receiver = client != null && client.getUUID().equals(player.getUUID()) ? client : null;
        send(true, receiver, payload, payloads);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = clientPlayer == null ? null : clientPlayer.get();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (client == null || server == null) {
            throw new IllegalStateException("No client connected to a server to send " + payload.type().id());
        }
        send(false, server.getPlayerList().getPlayer(client.getUUID()), payload, payloads);
    }

    private static void send(boolean toClient, Player receiver, CustomPacketPayload payload, CustomPacketPayload[] payloads) {
        deliver(PayloadRegistrar.get(payload.type(), toClient), payload, receiver);
        for (CustomPacketPayload other : payloads) {
            deliver(PayloadRegistrar.get(other.type(), toClient), other, receiver);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> registration, CustomPacketPayload payload, Player receiver) {
        ByteBuf buf = Unpooled.buffer();
        T received;
        try {
            registration.codec().encode(buf, (T) payload);
            received = registration.codec().decode(buf);
            if (buf.isReadable()) {
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
            }
        } finally {
            buf.release();
        }
        if (receiver != null) {
            registration.handler().handle(received, new Context(receiver));
        }
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs the task at once on the calling thread, unlike NeoForge, which queues it for
            // the main thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
