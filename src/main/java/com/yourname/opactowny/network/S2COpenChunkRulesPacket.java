/*
 * Sends a chunk's coordinates, dimension name, owning nation name and a string-to-string rule map
 * to the client, which opens the chunk-rules screen through the client handler. The codec is built
 * with StreamCodec.of from an encoder lambda followed by a decoder lambda, and the two must read
 * and write fields in the same order. The map travels as an int count followed by key/value string
 * pairs.
 */
package com.yourname.opactowny.network;

import com.yourname.opactowny.client.ClientPacketHandler;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record S2COpenChunkRulesPacket(int chunkX, int chunkZ, String dimension, String nationName, Map<String, String> rules) implements CustomPacketPayload {
    public static final Type<S2COpenChunkRulesPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("opactowny", "open_chunk_rules"));

    public static final StreamCodec<ByteBuf, S2COpenChunkRulesPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                // Plain 4-byte ints, unlike the var-ints used elsewhere, so negative chunk
                // coordinates cost no extra bytes.
                buf.writeInt(packet.chunkX);
                buf.writeInt(packet.chunkZ);
                ByteBufCodecs.STRING_UTF8.encode(buf, packet.dimension);
                ByteBufCodecs.STRING_UTF8.encode(buf, packet.nationName);
                // The entry count goes before the pairs so the decoder knows how many to read; two
                // rules give a 4-byte count followed by four strings.
                buf.writeInt(packet.rules.size());
                for (Map.Entry<String, String> entry : packet.rules.entrySet()) {
                    ByteBufCodecs.STRING_UTF8.encode(buf, entry.getKey());
                    ByteBufCodecs.STRING_UTF8.encode(buf, entry.getValue());
                }
            },
            buf -> {
                int cx = buf.readInt();
                int cz = buf.readInt();
                String dim = ByteBufCodecs.STRING_UTF8.decode(buf);
                String nation = ByteBufCodecs.STRING_UTF8.decode(buf);
                // The count read here drives the loop; a count of zero yields an empty map.
                int size = buf.readInt();
                // Entries are rebuilt into a HashMap, so the sender's iteration order is not kept,
                // and a repeated key would keep its last value.
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    String k = ByteBufCodecs.STRING_UTF8.decode(buf);
                    String v = ByteBufCodecs.STRING_UTF8.decode(buf);
                    map.put(k, v);
                }
                return new S2COpenChunkRulesPacket(cx, cz, dim, nation, map);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(S2COpenChunkRulesPacket packet, IPayloadContext context) {
        // Defers to the main thread and calls the client handler only on a physical client.
        context.enqueueWork(() -> {
            if (FMLEnvironment.dist.isClient()) {
                ClientPacketHandler.handleOpenChunkRules(packet);
            }
        });
    }
}
