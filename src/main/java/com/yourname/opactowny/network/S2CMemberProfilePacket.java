/*
 * Carries one member's profile from server to client: UUID, name, role, join time, deposited
 * amount, and kill and death counts. The hand-written codec writes the seven fields in a fixed
 * order and decode reads them back in exactly that order. handle defers the work to the main
 * thread and passes the packet to the client handler only on a physical client.
 */
package com.yourname.opactowny.network;

import com.yourname.opactowny.client.ClientPacketHandler;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record S2CMemberProfilePacket(
    UUID memberUuid,
    String memberName,
    String role,
    long joinTime,
    double deposited,
    int kills,
    int deaths
) implements CustomPacketPayload {

    public static final Type<S2CMemberProfilePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("opactowny", "member_profile"));

    /**
     * decode and encode must stay mirror images; swapping two reads of the same type, such as
     * kills and deaths, still parses but shows the values swapped, while changing a field's type
     * shifts every later byte.
     */
    public static final StreamCodec<ByteBuf, S2CMemberProfilePacket> STREAM_CODEC = new StreamCodec<ByteBuf, S2CMemberProfilePacket>() {
        @Override
        public S2CMemberProfilePacket decode(ByteBuf buf) {
            UUID uuid = UUIDUtil.STREAM_CODEC.decode(buf);
            String name = ByteBufCodecs.STRING_UTF8.decode(buf);
            String role = ByteBufCodecs.STRING_UTF8.decode(buf);
            // VAR_LONG uses 7 payload bits per byte, so a value near 2^41 takes 6 bytes instead of
            // 8, while any negative value takes 10.
            long joinTime = ByteBufCodecs.VAR_LONG.decode(buf);
            double deposited = ByteBufCodecs.DOUBLE.decode(buf);
            // VAR_INT stores counts below 128 in one byte; a negative count would take five.
            int kills = ByteBufCodecs.VAR_INT.decode(buf);
            int deaths = ByteBufCodecs.VAR_INT.decode(buf);
            return new S2CMemberProfilePacket(uuid, name, role, joinTime, deposited, kills, deaths);
        }

        @Override
        public void encode(ByteBuf buf, S2CMemberProfilePacket pkt) {
            UUIDUtil.STREAM_CODEC.encode(buf, pkt.memberUuid());
            ByteBufCodecs.STRING_UTF8.encode(buf, pkt.memberName());
            ByteBufCodecs.STRING_UTF8.encode(buf, pkt.role());
            ByteBufCodecs.VAR_LONG.encode(buf, pkt.joinTime());
            ByteBufCodecs.DOUBLE.encode(buf, pkt.deposited());
            ByteBufCodecs.VAR_INT.encode(buf, pkt.kills());
            ByteBufCodecs.VAR_INT.encode(buf, pkt.deaths());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(S2CMemberProfilePacket packet, IPayloadContext context) {
        // enqueueWork moves the call off the network thread onto the main thread, where client
        // screens can be touched.
        context.enqueueWork(() -> {
            // The lambda refers to ClientPacketHandler only inside this branch, so a dedicated
            // server never runs the client-side call.
            if (FMLEnvironment.dist.isClient()) {
                ClientPacketHandler.handleMemberProfile(packet);
            }
        });
    }
}
