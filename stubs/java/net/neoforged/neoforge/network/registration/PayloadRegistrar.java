// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar (NeoForge is not served here).
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

// Server and client share this one table in one process, so the version and optional flags have nothing to negotiate.
public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> REGISTRATIONS = new ConcurrentHashMap<>();

    public PayloadRegistrar versioned(String version) {
        return this;
    }

    public PayloadRegistrar optional() {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A second registration of the same id replaces the first, even for the other direction,
        // where NeoForge rejects duplicates.
        REGISTRATIONS.put(type.id(), new Registration<>(codec, handler, true));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        REGISTRATIONS.put(type.id(), new Registration<>(codec, handler, false));
        return this;
    }

    public static Registration<?> get(CustomPacketPayload.Type<?> type, boolean toClient) {
        Registration<?> registration = REGISTRATIONS.get(type.id());
        // A type registered for the other direction throws here as if it were unregistered.
        if (registration == null || registration.toClient() != toClient) {
            throw new IllegalStateException("Payload type " + type.id() + " is not registered to be sent to the " + (toClient ? "client" : "server"));
        }
        return registration;
    }

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
    }
}
