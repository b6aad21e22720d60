package dev.customclaims.protection.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ServerboundOpenClaimRulesPayload() implements CustomPacketPayload {
    public static final Type<ServerboundOpenClaimRulesPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("opactowny", "open_claim_rules"));
    public static final StreamCodec<ByteBuf, ServerboundOpenClaimRulesPayload> STREAM_CODEC = StreamCodec.unit(new ServerboundOpenClaimRulesPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * Opens the chunk rules view for the sender by running "/chunkrule gui" as them, so they get
     * the same checks and messages as when they type it.
     */
    public static void handle(ServerboundOpenClaimRulesPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                player.getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), "chunkrule gui");
            }
        });
    }
}
