/*
 * Lets a client set or clear one rule on a chunk, then sends back the refreshed rule view. The
 * handler first checks that the sender may configure that chunk and settles which dimension to
 * use. It then writes or clears rules in ChunkRuleManager and resolves the owning nation's name.
 * Finally it replies with S2COpenChunkRulesPacket so the open screen shows the stored state.
 */
package com.yourname.opactowny.network;

import com.yourname.opactowny.chunkrule.ChunkRuleCommand;
import com.yourname.opactowny.chunkrule.ChunkRuleManager;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

/**
 * A rule of CLEAR_ALL, in any letter case, wipes the whole chunk and ignores value; any other rule
 * and value pair is stored as given.
 */
public record C2SSetChunkRulePacket(int chunkX, int chunkZ, String dimension, String rule, String value) implements CustomPacketPayload {
    public static final Type<C2SSetChunkRulePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("opactowny", "set_chunk_rule"));
    /**
     * Chunk coordinates travel as variable-length ints and the three strings as UTF-8, in
     * declaration order.
     */
    public static final StreamCodec<ByteBuf, C2SSetChunkRulePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, C2SSetChunkRulePacket::chunkX,
            ByteBufCodecs.VAR_INT, C2SSetChunkRulePacket::chunkZ,
            ByteBufCodecs.STRING_UTF8, C2SSetChunkRulePacket::dimension,
            ByteBufCodecs.STRING_UTF8, C2SSetChunkRulePacket::rule,
            ByteBufCodecs.STRING_UTF8, C2SSetChunkRulePacket::value,
            C2SSetChunkRulePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(C2SSetChunkRulePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                ChunkPos pos = new ChunkPos(packet.chunkX, packet.chunkZ);
                // A refused sender gets a message, and no rule is changed and no refresh packet is
                // sent.
                if (!ChunkRuleCommand.canConfigureChunk(serverPlayer, pos)) {
                    serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.chunkrule.cannot_configure")); return;
                }

                // tryParse yields null for a malformed name, which falls back to the sender's
                // current dimension just as any non-operator's name does.
                ResourceLocation dim = ResourceLocation.tryParse(packet.dimension);
                // canConfigureChunk checked the player's own level, so only operators may name another dimension.
                if (dim == null || !serverPlayer.hasPermissions(2)) dim = serverPlayer.serverLevel().dimension().location();

                // A value of DENY_ALL, in any letter case, is reserved for players with permission
                // level 2.
                if ("DENY_ALL".equalsIgnoreCase(packet.value) && !serverPlayer.hasPermissions(2)) {
                    serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.chunkrule.op_only_peace")); return;
                }

                if ("CLEAR_ALL".equalsIgnoreCase(packet.rule)) {
                    // 🌟 清空該區塊的所有規則
                    ChunkRuleManager.clearChunkRules(dim, packet.chunkX, packet.chunkZ);
                    serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.chunkrule.reset_success", packet.chunkX, packet.chunkZ));
                } else {
                    // 🌟 將數據存入管理器
                    ChunkRuleManager.setRule(dim, packet.chunkX, packet.chunkZ, packet.rule, packet.value);
                }

                // Rules are re-read after the write so the reply shows what the manager actually
                // holds.
                Map<String, String> updatedRules = ChunkRuleManager.getChunkRules(dim, packet.chunkX, packet.chunkZ);
                String nationName = Component.translatable("gui.opactowny.nation.unclaimed").getString();
                // Ownership is looked up in the sender's current level, even when an operator
                // named another dimension in dim.
                UUID partyId = ChunkRuleManager.getChunkPartyId(serverPlayer.serverLevel(), pos);
                if (partyId != null) {
                    try {
                        IServerData<?, ?> serverData = ServerData.from(serverPlayer.getServer());
                        IServerPartyAPI party = serverData.getPartyManager().getPartyById(partyId);
                        if (party != null) {
                            nationName = party.getDefaultName();
                        }
                    } catch (Exception ignored) {}
                } else if (serverPlayer.hasPermissions(2)) { // 如果沒有領地，且玩家為 OP權限
                    nationName = Component.translatable("gui.opactowny.chunkrule.admin_wilderness").getString();
                }

                // 🌟 重新刷新 GUI 狀態
                PacketDistributor.sendToPlayer(serverPlayer, new S2COpenChunkRulesPacket(packet.chunkX, packet.chunkZ, dim.toString(), nationName, updatedRules));
            }
        });
    }
}
