/*
 * Carries everything the nation menu shows: nation name, budget, creation time, member list,
 * whether the viewer leads, a list of nations with their relation status, the tab to open, land
 * value, weekly tax, next tax time, two PvP toggles, debt, crisis state and two remaining-time
 * values. The member and nation entries are nested records whose composite codecs are wrapped by
 * ByteBufCodecs.list() into count-prefixed lists. The main codec is hand-written and handles
 * seventeen fields in one fixed order. handle runs the client handler on the main thread only on a
 * physical client.
 */
package com.yourname.opactowny.network;

import com.yourname.opactowny.client.ClientPacketHandler;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * memberCount is sent as its own field; nothing here derives it from members.size().
 */
public record S2COpenNationMenuPacket(
        String nationName,
        double budget,
        long creationTime,
        int memberCount,
        List<MemberData> members,
        boolean isLeader,
        List<NationEntryData> nations,
        int initialTab,
        double totalLandValue,
        double weeklyTax,
        long nextTaxTime,
        boolean disableResidentPvp,
        boolean disableAllyPvp,
        double debtAmount,
        boolean isCrisis,
        long remainingGraceMillis,
        long remainingDecayMillis
) implements CustomPacketPayload {

    public static final Type<S2COpenNationMenuPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("opactowny", "open_nation_menu"));

    /**
     * composite writes the UUID, then name, then role, and decodes by passing them to MemberData's
     * constructor in that same order, so getter order and constructor order must match.
     */
    public static final StreamCodec<ByteBuf, MemberData> MEMBER_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, MemberData::uuid,
            ByteBufCodecs.STRING_UTF8, MemberData::name,
            ByteBufCodecs.STRING_UTF8, MemberData::role,
            MemberData::new
    );

    /**
     * Same scheme with five fields: party UUID, name, mayor name, var-int member count and
     * relation status string.
     */
    public static final StreamCodec<ByteBuf, NationEntryData> NATION_ENTRY_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, NationEntryData::partyId,
            ByteBufCodecs.STRING_UTF8, NationEntryData::name,
            ByteBufCodecs.STRING_UTF8, NationEntryData::mayorName,
            ByteBufCodecs.VAR_INT, NationEntryData::memberCount,
            ByteBufCodecs.STRING_UTF8, NationEntryData::relationStatus,
            NationEntryData::new
    );

    public static final StreamCodec<ByteBuf, S2COpenNationMenuPacket> STREAM_CODEC =
            new StreamCodec<ByteBuf, S2COpenNationMenuPacket>() {
                @Override
                public S2COpenNationMenuPacket decode(ByteBuf buf) {
                    // Each read below pairs with the write at the same position in encode; an
                    // inserted field must be added at the same spot in both methods.
                    String nationName      = ByteBufCodecs.STRING_UTF8.decode(buf);
                    double budget          = ByteBufCodecs.DOUBLE.decode(buf);
                    long creationTime      = ByteBufCodecs.VAR_LONG.decode(buf);
                    int memberCount        = ByteBufCodecs.VAR_INT.decode(buf);
                    // The list codec first reads a var-int element count, then decodes that many
                    // MemberData entries; three members give a one-byte count followed by three
                    // UUID, name and role groups.
                    List<MemberData> members = MEMBER_CODEC.apply(ByteBufCodecs.list()).decode(buf);
                    boolean isLeader       = ByteBufCodecs.BOOL.decode(buf);
                    List<NationEntryData> nations = NATION_ENTRY_CODEC.apply(ByteBufCodecs.list()).decode(buf);
                    int initialTab         = ByteBufCodecs.VAR_INT.decode(buf);
                    double totalLandValue  = ByteBufCodecs.DOUBLE.decode(buf);
                    double weeklyTax       = ByteBufCodecs.DOUBLE.decode(buf);
                    long nextTaxTime       = ByteBufCodecs.VAR_LONG.decode(buf);
                    boolean disableResidentPvp = ByteBufCodecs.BOOL.decode(buf);
                    boolean disableAllyPvp = ByteBufCodecs.BOOL.decode(buf);
                    double debtAmount = ByteBufCodecs.DOUBLE.decode(buf);
                    boolean isCrisis = ByteBufCodecs.BOOL.decode(buf);
                    // Both remaining-time values travel as var-longs, so a remaining 86,400,000
                    // milliseconds takes 4 bytes rather than 8.
                    long remainingGraceMillis = ByteBufCodecs.VAR_LONG.decode(buf);
                    long remainingDecayMillis = ByteBufCodecs.VAR_LONG.decode(buf);
                    return new S2COpenNationMenuPacket(nationName, budget, creationTime, memberCount, members, isLeader, nations, initialTab, totalLandValue, weeklyTax, nextTaxTime, disableResidentPvp, disableAllyPvp, debtAmount, isCrisis, remainingGraceMillis, remainingDecayMillis);
                }

                @Override
                public void encode(ByteBuf buf, S2COpenNationMenuPacket packet) {
                    ByteBufCodecs.STRING_UTF8.encode(buf, packet.nationName());
                    ByteBufCodecs.DOUBLE.encode(buf, packet.budget());
                    ByteBufCodecs.VAR_LONG.encode(buf, packet.creationTime());
                    ByteBufCodecs.VAR_INT.encode(buf, packet.memberCount());
                    // apply(ByteBufCodecs.list()) builds a fresh list codec on each call; encode
                    // and decode each create their own, with the same wire format.
                    MEMBER_CODEC.apply(ByteBufCodecs.list()).encode(buf, packet.members());
                    ByteBufCodecs.BOOL.encode(buf, packet.isLeader());
                    // Written after isLeader and before initialTab, matching where decode reads
                    // the nations list.
                    NATION_ENTRY_CODEC.apply(ByteBufCodecs.list()).encode(buf, packet.nations());
                    ByteBufCodecs.VAR_INT.encode(buf, packet.initialTab());
                    ByteBufCodecs.DOUBLE.encode(buf, packet.totalLandValue());
                    ByteBufCodecs.DOUBLE.encode(buf, packet.weeklyTax());
                    ByteBufCodecs.VAR_LONG.encode(buf, packet.nextTaxTime());
                    ByteBufCodecs.BOOL.encode(buf, packet.disableResidentPvp());
                    ByteBufCodecs.BOOL.encode(buf, packet.disableAllyPvp());
                    ByteBufCodecs.DOUBLE.encode(buf, packet.debtAmount());
                    ByteBufCodecs.BOOL.encode(buf, packet.isCrisis());
                    ByteBufCodecs.VAR_LONG.encode(buf, packet.remainingGraceMillis());
                    ByteBufCodecs.VAR_LONG.encode(buf, packet.remainingDecayMillis());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Tek bir üye bilgisini temsil eden kayıt */
    public record MemberData(UUID uuid, String name, String role) {}

    /** Uluslarin temel bilgileri */
    public record NationEntryData(UUID partyId, String name, String mayorName, int memberCount, String relationStatus) {}

    public static void handle(S2COpenNationMenuPacket packet, IPayloadContext context) {
        // Defers to the main thread and calls the client handler only on a physical client.
        context.enqueueWork(() -> {
            if (FMLEnvironment.dist.isClient()) {
                ClientPacketHandler.handleOpenNationMenu(packet);
            }
        });
    }
}
