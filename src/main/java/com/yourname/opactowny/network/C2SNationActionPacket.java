/*
 * Receives a nation-management action from a client and carries it out on the server against the
 * sender's own party. The record holds a target UUID, an action keyword and a free-form extra
 * string. The handler queues its work, then resolves the sender's party and role through the party
 * system and RoleManager. It then switches on the action keyword. Most branches check that role
 * first, then change roles, membership, relations, treasury, claims or party config, and answer
 * with a translated chat message or by reopening the nation menu. An action keyword that matches
 * no case does nothing.
 */
package com.yourname.opactowny.network;

import com.yourname.opactowny.chunkrule.ChunkRuleManager;
import com.yourname.opactowny.command.ModCommands;
import com.yourname.opactowny.config.NationConfigManager;
import com.yourname.opactowny.economy.EconomyManager;
import com.yourname.opactowny.economy.NationDebtManager;
import com.yourname.opactowny.nation.AllianceRequestManager;
import com.yourname.opactowny.nation.NationRelationManager;
import com.yourname.opactowny.roles.RoleManager;

import com.mojang.brigadier.arguments.StringArgumentType;

import dev.customclaims.war.CustomClaimsWarMod;

import io.netty.buffer.ByteBuf;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import xaero.pac.common.parties.party.api.IPartyAPI;
import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;
import xaero.pac.common.server.parties.system.api.v2.IPlayerPartySystemAPI;
import xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions;

/**
 * targetPlayer is a member's UUID for the member actions but another nation's party id for
 * SET_RELATION. extraData holds the role, relation name, new name, colour or boolean text,
 * depending on the action. KICK, VIEW_PROFILE and DISBAND ignore extraData.
 */
public record C2SNationActionPacket(UUID targetPlayer, String action, String extraData) implements CustomPacketPayload {
    /**
     * The channel id is opactowny:nation_action, and both sides must register the same id for the
     * payload to be routed to handle.
     */
    public static final Type<C2SNationActionPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("opactowny", "nation_action"));
    /**
     * Fields are written and read in this order: UUID, then action, then extraData as UTF-8
     * strings. Reordering them changes the wire layout on both sides.
     */
    public static final StreamCodec<ByteBuf, C2SNationActionPacket> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, C2SNationActionPacket::targetPlayer,
            ByteBufCodecs.STRING_UTF8, C2SNationActionPacket::action,
            ByteBufCodecs.STRING_UTF8, C2SNationActionPacket::extraData,
            C2SNationActionPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(C2SNationActionPacket packet, IPayloadContext context) {
        // All party, economy and command work happens inside enqueueWork, which runs the lambda on
        // the server's main thread rather than the network thread.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                // Any exception from a branch lands in the outer catch and is only printed, so
                // whatever that branch changed before the throw stays changed and the sender gets
                // no reply.
                try {
                    IServerData<?, ?> serverData = ServerData.from(serverPlayer.getServer());
                    IPlayerPartySystemAPI<?> partySys = serverData.getPlayerPartySystemManager().getPrimarySystem();
                    // A sender who is not in a party, or a server with no primary party system,
                    // gets no reply at all.
                    if (partySys == null) return;
                    var partyObj = partySys.getPartyByMember(serverPlayer.getUUID());
                    if (!(partyObj instanceof IPartyAPI party)) return;
                    UUID partyId = party.getId();
                    // Every permission check below compares this against the exact strings Mayor
                    // and Deputy, so any other value is treated as an ordinary member.
                    String myRole = RoleManager.getRole(party, serverPlayer.getUUID());

                    switch (packet.action) {
                        case "SETRANK":
                            // 🌟 鎖定自己的職位
                            if (packet.targetPlayer.equals(serverPlayer.getUUID()) && !"Mayor".equals(myRole)) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.cannot_change_own_role")); return;
                            }
                            if (!"Mayor".equals(myRole) && !"Deputy".equals(myRole)) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.only_mayor_deputy_roles")); return;
                            }
                            // The Mayor role cannot be given through this branch, in any letter
                            // case; the sender is pointed to the transfer menu instead.
                            if ("Mayor".equalsIgnoreCase(packet.extraData)) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.mayor_transfer_menu"));
                                return;
                            }
                            // The target's role is read by party id here, while myRole was read
                            // through the party object. A Deputy may not change the Mayor.
                            String targetCurRole = RoleManager.getRole(partyId, packet.targetPlayer);
                            if ("Deputy".equals(myRole) && "Mayor".equals(targetCurRole)) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.deputy_cannot_change_mayor")); return;
                            }

                            // extraData is stored unchanged as the target's role, e.g. Deputy for
                            // the target UUID.
                            RoleManager.setRole(partyId, packet.targetPlayer, packet.extraData);
                            serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.rank_updated"));
                            break;

                        case "KICK":
                            // 🌟 權限校驗：防自踢
                            if (packet.targetPlayer.equals(serverPlayer.getUUID())) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.cannot_kick_self")); return;
                            }
                            if (!"Mayor".equals(myRole) && !"Deputy".equals(myRole)) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.only_mayor_deputy_kick")); return;
                            }

                            // 🌟 戰爭鎖定機制：開戰期間禁止踢人
                            if (CustomClaimsWarMod.services().warManager().isPartyInActiveWar(partyId)) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.cannot_kick_in_war")); return;
                            }

                            String targetCur = RoleManager.getRole(partyId, packet.targetPlayer);
                            if ("Deputy".equals(myRole) && "Mayor".equals(targetCur)) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.deputy_cannot_kick_mayor")); return;
                            }
                            // The member is removed only when the party object is the server-side
                            // API type, but the stored role is dropped either way.
                            if (party instanceof IServerPartyAPI serverParty) serverParty.removeMember(packet.targetPlayer);
                            RoleManager.removeRole(partyId, packet.targetPlayer);
                            serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.player_kicked"));
                            break;

                        case "VIEW_PROFILE":
                            // This branch has no role check: any member may look up any UUID, and
                            // the reply packet goes only to the sender.
                            String pRole = RoleManager.getRole(partyId, packet.targetPlayer);
                            long joinTime = RoleManager.getMemberJoinTime(partyId, packet.targetPlayer);
                            double deposit = RoleManager.getMemberDeposit(partyId, packet.targetPlayer);
                            // Kills and deaths come from vanilla statistics, which are read only
                            // when the target is online; an offline target reports 0 and 0.
                            int kills = 0, deaths = 0;
                            String targetName = "???";
                            ServerPlayer targetOnline = serverPlayer.getServer().getPlayerList().getPlayer(packet.targetPlayer);
                            if (targetOnline != null) {
                                targetName = targetOnline.getScoreboardName();
                                kills = targetOnline.getStats().getValue(Stats.CUSTOM.get(Stats.PLAYER_KILLS));
                                deaths = targetOnline.getStats().getValue(Stats.CUSTOM.get(Stats.DEATHS));
                            } else {
                                // For an offline target the name comes from the party's member
                                // list; a UUID that is not a member keeps the name ???.
                                var opt = party.getMemberInfoStream().filter(m -> m.getUUID().equals(packet.targetPlayer)).findFirst();
                                if (opt.isPresent()) targetName = opt.get().getUsername();
                            }
                            PacketDistributor.sendToPlayer(serverPlayer, new S2CMemberProfilePacket(packet.targetPlayer, targetName, pRole, joinTime, deposit, kills, deaths));
                            break;

                        case "DISBAND":
                            // The branch runs only for the Mayor and only outside an active war.
                            // It then zeroes the treasury, releases claims and clears their chunk
                            // rules, drops the mod's records, notifies members, and removes the
                            // party.
                            if (!"Mayor".equals(myRole)) { serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.only_mayor_disband")); return; }
                            // 🌟 開戰期間禁止解散
                            if (CustomClaimsWarMod.services().warManager().isPartyInActiveWar(partyId)) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.cannot_disband_in_war")); return;
                            }

                            // The treasury is set to zero before any claim or party step runs.
                            EconomyManager.setPartyBalance(partyId, 0.0);

                            // Chunks are released by running the claims mod's admin unclaim
                            // command from a server command source with output suppressed. Each
                            // chunk's rules are cleared as well, so the next claimant does not
                            // inherit them.
                            if (serverData.getServerClaimsManager() != null) {
                                var claimsManager = serverData.getServerClaimsManager();
                                UUID ownerId = party.getOwner() != null ? party.getOwner().getUUID() : null;
                                if (ownerId != null) {
                                    var ownerClaimInfo = claimsManager.getPlayerInfo(ownerId);
                                    if (ownerClaimInfo != null) {
                                        // Each nested stream is copied with toList before
                                        // iterating, so the unclaim commands can change the claim
                                        // data without disturbing the loop over it.
                                        ownerClaimInfo.getStream().toList().forEach(dimEntry -> {
                                            ResourceLocation dim = dimEntry.getKey();
                                            var dimClaims = dimEntry.getValue();
                                            dimClaims.getStream().toList().forEach(chunks -> {
                                                chunks.getStream().toList().forEach(cp -> {
                                                    try {
                                                        // For chunk (3, -7) in minecraft:overworld this runs
                                                        // openpac-claims admin unclaim <owner uuid>
                                                        // minecraft:overworld 3 -7. A chunk that throws is
                                                        // skipped and the rest continue.
                                                        serverPlayer.getServer().getCommands().performPrefixedCommand(serverPlayer.getServer().createCommandSourceStack().withSuppressedOutput(), String.format("openpac-claims admin unclaim %s %s %d %d", ownerId, dim, cp.x, cp.z));
                                                        ChunkRuleManager.clearChunkRules(dim, cp.x, cp.z);
                                                    } catch (Exception ignored) {}
                                                });
                                            });
                                        });
                                    }
                                }

                                // Each member's own claims are released the same way, covering
                                // chunks claimed under a member's UUID rather than the owner's.
                                party.getMemberInfoStream().forEach(member -> {
                                    var memberClaimInfo = claimsManager.getPlayerInfo(member.getUUID());
                                    if (memberClaimInfo != null) {
                                        memberClaimInfo.getStream().toList().forEach(dimEntry -> {
                                            ResourceLocation dim = dimEntry.getKey();
                                            var dimClaims = dimEntry.getValue();
                                            dimClaims.getStream().toList().forEach(chunks -> {
                                                chunks.getStream().toList().forEach(cp -> {
                                                    try {
                                                        serverPlayer.getServer().getCommands().performPrefixedCommand(serverPlayer.getServer().createCommandSourceStack().withSuppressedOutput(), String.format("openpac-claims admin unclaim %s %s %d %d", member.getUUID(), dim, cp.x, cp.z));
                                                        ChunkRuleManager.clearChunkRules(dim, cp.x, cp.z);
                                                    } catch (Exception ignored) {}
                                                });
                                            });
                                        });
                                    }
                                });
                            }

                            // A final unclaim-all for the owner runs even if the per-chunk pass
                            // threw. It does not clear chunk rules for any chunk it releases.
                            try { if (party.getOwner() != null) serverPlayer.getServer().getCommands().performPrefixedCommand(serverPlayer.getServer().createCommandSourceStack().withSuppressedOutput(), "openpac-claims admin unclaim-all " + party.getOwner().getUUID()); } catch (Exception ignored) {}

                            // The mod's role, relation and debt records keyed by partyId are
                            // dropped before the party itself is removed.
                            RoleManager.removeParty(partyId);
                            NationRelationManager.removeParty(partyId);
                            NationDebtManager.removeParty(partyId);

                            if (party instanceof IServerPartyAPI serverParty) {
                                serverParty.getOnlineMemberStream().forEach(m -> {
                                    // The sender is skipped here because they get
                                    // disbanded_success at the end.
                                    if (!m.getUUID().equals(serverPlayer.getUUID())) {
                                        m.sendSystemMessage(Component.translatable("msg.opactowny.gui.disbanded_member"));
                                    }
                                });

                                try {
                                    // Failures of the direct removal are ignored, and both destroy
                                    // commands below are still tried.
                                    serverData.getPartyManager().removeParty(serverParty);
                                } catch (Exception ignored) {}
                            }

                            // Each destroy command runs from the sender's source raised to
                            // permission level 4 with output suppressed. The two are wrapped
                            // separately so one failing does not skip the other.
                            try { serverPlayer.getServer().getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack().withPermission(4).withSuppressedOutput(), "openpac-parties destroy confirm"); } catch (Exception ignored) {}
                            try { serverPlayer.getServer().getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack().withPermission(4).withSuppressedOutput(), "pac parties destroy confirm"); } catch (Exception ignored) {}

                            serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.disbanded_success"));
                            break;

                        case "SET_RELATION":
                            // A sender who is neither Mayor nor Deputy is refused silently, with
                            // no message.
                            if (!"Mayor".equals(myRole) && !"Deputy".equals(myRole)) return;
                            UUID targetNationId = packet.targetPlayer();
                            // valueOf accepts only an exact RelationType constant name; any other
                            // text throws into the outer catch, so nothing changes and no reply is
                            // sent.
                            NationRelationManager.RelationType newRel = NationRelationManager.RelationType.valueOf(packet.extraData());

                            // ALLY is not set directly but goes out as a request through
                            // AllianceRequestManager; every other relation is applied at once.
                            if (newRel == NationRelationManager.RelationType.ALLY) {
                                AllianceRequestManager.sendAllianceRequest(serverPlayer.getServer(), serverPlayer, partyId, targetNationId);
                            } else {
                                NationRelationManager.setRelation(serverPlayer.getServer(), partyId, targetNationId, newRel);
                            }
                            // The nation menu is reopened with argument 1, while the appearance
                            // and PvP actions pass 0, so the client sees the new state.
                            ModCommands.openNationMenuForPlayer(serverPlayer, 1);
                            break;

                        case "RENAME":
                            if (!"Mayor".equals(myRole) && !"Deputy".equals(myRole)) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.only_mayor_deputy")); return;
                            }
                            String newName = packet.extraData().trim();
                            // A name that is blank after trimming is dropped silently, before any
                            // charge is made.
                            if (newName.isEmpty()) return;

                            double costName = NationConfigManager.getConfig().nationRenameCost;
                            double bal = EconomyManager.getPartyBalance(partyId);
                            // The cost is charged only when the balance covers it. E.g. a cost of
                            // 500 against a balance of 320 replies with 500 and 320, formatted
                            // with no decimals, and changes nothing.
                            if (bal < costName) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.insufficient_funds_cost", String.format(Locale.ROOT, "%.0f", costName), String.format(Locale.ROOT, "%.0f", bal)));
                                return;
                            }
                            // The charge is taken before the name changes and stays even when the
                            // config steps below throw, since those throws are caught and ignored.
                            EconomyManager.addPartyBalance(partyId, -costName);

                            // The mod's stored name is set first. The claims mod's party name in
                            // the owner's config is then set to match and synced to the sender,
                            // and the party_name command is run as a second route.
                            RoleManager.setNationName(partyId, newName);
                            try {
                                var partyConfig = serverData.getPlayerConfigManager();
                                if (partyConfig != null) {
                                    var cfg = partyConfig.getLoadedConfig(party.getOwner().getUUID());
                                    if (cfg != null) { cfg.tryToSet(PlayerConfigOptions.PARTY_NAME, newName); partyConfig.getSynchronizer().syncAllToClient(serverPlayer); }
                                }
                            } catch (Exception ignored) {}
                            // escapeIfRequired quotes a name that Brigadier would otherwise split,
                            // so New Haven reaches the command as one argument.
                            try { serverPlayer.getServer().getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack().withPermission(4).withSuppressedOutput(), "openpac-parties config party_name " + StringArgumentType.escapeIfRequired(newName)); } catch (Exception ignored) {}
                            serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.rename.success", newName, String.format(Locale.ROOT, "%.0f", costName)));
                            ModCommands.openNationMenuForPlayer(serverPlayer, 0);
                            break;

                        case "SET_COLOR":
                            if (!"Mayor".equals(myRole) && !"Deputy".equals(myRole)) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.only_mayor_deputy")); return;
                            }
                            String colorHex = packet.extraData().trim();
                            if (colorHex.isEmpty()) return;

                            double costColor = NationConfigManager.getConfig().nationColorCost;
                            double balColor = EconomyManager.getPartyBalance(partyId);
                            // This is the same balance check and charge as for a rename, using the
                            // colour cost.
                            if (balColor < costColor) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.insufficient_funds_cost", String.format(Locale.ROOT, "%.0f", costColor), String.format(Locale.ROOT, "%.0f", balColor)));
                                return;
                            }
                            EconomyManager.addPartyBalance(partyId, -costColor);

                            try {
                                // Integer.decode reads a leading # as hexadecimal, so ff8800 and
                                // #ff8800 both give 0xFF8800, which is 16746496.
                                int colorInt = Integer.decode(colorHex.startsWith("#") ? colorHex : "#" + colorHex);
                                var partyConfig = serverData.getPlayerConfigManager();
                                if (partyConfig != null) {
                                    var cfg = partyConfig.getLoadedConfig(party.getOwner().getUUID());
                                    if (cfg != null) {
                                        cfg.tryToSet(PlayerConfigOptions.CLAIMS_COLOR, colorInt);
                                        partyConfig.getSynchronizer().syncAllToClient(serverPlayer);
                                    }
                                }
                            } catch (NumberFormatException e) {
                                // Not a colour: the cost is given back and nothing is changed.
                                EconomyManager.addPartyBalance(partyId, costColor);
                                return;
                            } catch (Exception ignored) {}

                            try {
                                String cleanHex = colorHex.startsWith("#") ? colorHex.substring(1) : colorHex;
                                // The set-color command runs only for a non-empty string of ASCII
                                // hex digits. The c < 128 test rejects non-ASCII characters that
                                // Character.digit would also accept as digits.
                                if (!cleanHex.isEmpty() && cleanHex.chars().allMatch(c -> Character.digit(c, 16) >= 0 && c < 128)) {
                                    serverPlayer.getServer().getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack().withPermission(4).withSuppressedOutput(), "openpac-claims set-color " + cleanHex);
                                }
                            } catch (Exception ignored) {}

                            serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.color.success", String.format(Locale.ROOT, "%.0f", costColor)));
                            ModCommands.openNationMenuForPlayer(serverPlayer, 0);
                            break;

                        case "SET_RESIDENT_PVP":
                            if (!"Mayor".equals(myRole) && !"Deputy".equals(myRole)) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.only_mayor_deputy")); return;
                            }
                            // parseBoolean gives true only for true in any letter case. Any other
                            // text, including an empty string, leaves resident PvP enabled.
                            boolean disableRes = Boolean.parseBoolean(packet.extraData());
                            RoleManager.setResidentPvpDisabled(partyId, disableRes);
                            serverPlayer.sendSystemMessage(disableRes ? Component.translatable("msg.opactowny.pvp.nation_resident_off") : Component.translatable("msg.opactowny.pvp.nation_resident_on"));
                            ModCommands.openNationMenuForPlayer(serverPlayer, 0);
                            break;

                        case "SET_ALLY_PVP":
                            if (!"Mayor".equals(myRole) && !"Deputy".equals(myRole)) {
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.gui.only_mayor_deputy")); return;
                            }
                            // Parsed the same way, but this toggle controls PvP between allied
                            // nations.
                            boolean disableAlly = Boolean.parseBoolean(packet.extraData());
                            RoleManager.setAllyPvpDisabled(partyId, disableAlly);
                            serverPlayer.sendSystemMessage(disableAlly ? Component.translatable("msg.opactowny.pvp.nation_ally_off") : Component.translatable("msg.opactowny.pvp.nation_ally_on"));
                            ModCommands.openNationMenuForPlayer(serverPlayer, 0);
                            break;
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
        });
    }
}
