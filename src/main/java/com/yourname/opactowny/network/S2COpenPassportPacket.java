/*
 * Carries a player's name, UUID, nation name, role name, playtime and relation status for the
 * passport screen. The codec is a StreamCodec.composite over all six fields. Playtime arrives as
 * ready-made text rather than a number, so the client shows it as sent. handle passes the packet
 * to the client handler on the main thread, only on a physical client.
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

/**
 * Server → Client packet carrying the data shown in the passport screen.
 */
public record S2COpenPassportPacket(
        String playerName,
        UUID playerUuid,
        String nationName,
        String roleName,
        String playtime,
        String relationStatus
) implements CustomPacketPayload {

    public static final Type<S2COpenPassportPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("opactowny", "open_passport"));

    /**
     * composite writes fields in the listed order: name, UUID, then four strings. It decodes by
     * calling the canonical constructor with the values in that same order, so this list must
     * follow the record's component order.
     */
    public static final StreamCodec<ByteBuf, S2COpenPassportPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, S2COpenPassportPacket::playerName,
                    UUIDUtil.STREAM_CODEC, S2COpenPassportPacket::playerUuid,
                    ByteBufCodecs.STRING_UTF8, S2COpenPassportPacket::nationName,
                    ByteBufCodecs.STRING_UTF8, S2COpenPassportPacket::roleName,
                    ByteBufCodecs.STRING_UTF8, S2COpenPassportPacket::playtime,
                    ByteBufCodecs.STRING_UTF8, S2COpenPassportPacket::relationStatus,
                    S2COpenPassportPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(S2COpenPassportPacket packet, IPayloadContext context) {
        // enqueueWork runs the call on the main thread; the dist check keeps the client-side call
        // from running on a dedicated server.
        context.enqueueWork(() -> {
            if (FMLEnvironment.dist.isClient()) {
                ClientPacketHandler.handleOpenPassport(packet);
            }
        });
    }
}
