/*
 * Holds pending alliance offers between parties in a static in-memory map and turns an accepted
 * offer into a two-way ALLY relation. sendAllianceRequest works out display names and refuses a
 * pair that is already allied. It then stores the offer under the target party and sends the
 * target's online members a message whose buttons run "/nation acceptally" and "/nation
 * declineally". acceptAllianceRequest and declineAllianceRequest find the caller's party through
 * the primary party system and remove its offer. Accepting then writes ALLY in both directions
 * through NationRelationManager; declining notifies the sender. Expiry is checked only on
 * acceptance.
 */
package com.yourname.opactowny.nation;

import com.yourname.opactowny.roles.RoleManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;
import xaero.pac.common.server.parties.system.api.v2.IPlayerPartySystemAPI;

public class AllianceRequestManager {

    /**
     * One offer from a sender party to a target party, with both names fixed at send time;
     * timestamp is the creation time in milliseconds.
     */
    public static class AllianceRequest {
        public final UUID senderPartyId;
        public final String senderNationName;
        public final UUID targetPartyId;
        public final String targetNationName;
        public final long timestamp;

        public AllianceRequest(UUID senderPartyId, String senderNationName, UUID targetPartyId, String targetNationName) {
            this.senderPartyId = senderPartyId;
            this.senderNationName = senderNationName;
            this.targetPartyId = targetPartyId;
            this.targetNationName = targetNationName;
            this.timestamp = System.currentTimeMillis();
        }

        /**
         * Expired only when strictly more than 120000 ms (two minutes) have passed: an offer made
         * at t is still valid at t+120000 and expired at t+120001.
         */
        public boolean isExpired() {
            return System.currentTimeMillis() - timestamp > 120000; // 2 menit expire
        }
    }

    /**
     * Keyed by target party, so a target holds at most one offer; a newer offer from any sender
     * replaces the older one.
     */
    private static final Map<UUID, AllianceRequest> pendingRequests = new HashMap<>();

    public static void sendAllianceRequest(MinecraftServer server, ServerPlayer senderPlayer, UUID sourcePartyId, UUID targetPartyId) {
        // Null IDs or a party asking itself end the call without any message to the sender.
        if (sourcePartyId == null || targetPartyId == null || sourcePartyId.equals(targetPartyId)) return;

        // The fallback text is kept so the lookups below can tell a missing nation name apart from
        // a set one.
        String fallbackNation = Component.translatable("gui.opactowny.nation.default_name").getString();
        String sourceName = RoleManager.getNationName(sourcePartyId);
        if (sourceName == null || sourceName.isEmpty()) sourceName = fallbackNation;

        String targetName = RoleManager.getNationName(targetPartyId);
        if (targetName == null || targetName.isEmpty()) targetName = fallbackNation;

        try {
            IServerData<?, ?> serverData = ServerData.from(server);
            Object sourcePartyObj = serverData.getPartyManager().getPartyById(sourcePartyId);
            // A name equal to the fallback, whether unset or set to that same text, is replaced by
            // the party's default name; if the party lookup throws, the names stay as they are.
            if (sourcePartyObj instanceof IServerPartyAPI sp && sourceName.equals(fallbackNation)) sourceName = sp.getDefaultName();
            Object targetPartyObj = serverData.getPartyManager().getPartyById(targetPartyId);
            if (targetPartyObj instanceof IServerPartyAPI tp && targetName.equals(fallbackNation)) targetName = tp.getDefaultName();
        } catch (Exception ignored) {}

        // Only an existing ALLY relation blocks the offer; a pair marked ENEMY can still send one.
        NationRelationManager.RelationType current = NationRelationManager.getRelation(sourcePartyId, targetPartyId);
        if (current == NationRelationManager.RelationType.ALLY) {
            senderPlayer.sendSystemMessage(Component.translatable("msg.opactowny.alliance.already_allied", targetName));
            return;
        }

        // Stored and confirmed to the sender before the target party is looked up, so the offer
        // exists even if the target's members never get the message.
        pendingRequests.put(targetPartyId, new AllianceRequest(sourcePartyId, sourceName, targetPartyId, targetName));
        senderPlayer.sendSystemMessage(Component.translatable("msg.opactowny.alliance.request_sent", targetName));

        try {
            IServerData<?, ?> serverData = ServerData.from(server);
            Object targetPartyObj = serverData.getPartyManager().getPartyById(targetPartyId);
            if (targetPartyObj instanceof IServerPartyAPI targetParty) {
                Component acceptBtn = Component.translatable("msg.opactowny.alliance.btn_accept")
                        .withStyle(style -> style.withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/nation acceptally"))
                                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.translatable("msg.opactowny.alliance.btn_accept_hover"))));

                // The leading space separates the decline button from the accept button once both
                // are appended to the same message.
                Component declineBtn = Component.literal(" ").append(
                        Component.translatable("msg.opactowny.alliance.btn_decline"))
                        .withStyle(style -> style.withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/nation declineally"))
                                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.translatable("msg.opactowny.alliance.btn_decline_hover"))));

                Component offerMsg = Component.translatable("msg.opactowny.alliance.request_received", sourceName)
                        .append(" ").append(acceptBtn).append(declineBtn);

                targetParty.getOnlineMemberStream().forEach(player -> player.sendSystemMessage(offerMsg));
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void acceptAllianceRequest(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        UUID playerPartyId = getPlayerPartyId(server, player);
        if (playerPartyId == null) { player.sendSystemMessage(Component.translatable("msg.opactowny.not_in_nation")); return; }

        // Only a Mayor or Deputy, compared case-insensitively, may accept; any other role, or
        // none, is refused before the offer is touched.
        String role = RoleManager.getRole(playerPartyId, player.getUUID());
        if (!"Mayor".equalsIgnoreCase(role) && !"Deputy".equalsIgnoreCase(role)) {
            player.sendSystemMessage(Component.translatable("msg.opactowny.alliance.only_mayor_deputy")); return;
        }

        // The offer is removed before the expiry check, so an expired offer is also thrown away by
        // this attempt.
        AllianceRequest req = pendingRequests.remove(playerPartyId);
        if (req == null || req.isExpired()) { player.sendSystemMessage(Component.translatable("msg.opactowny.alliance.no_pending")); return; }

        // Both directions are written, so the party mod's ally list is updated for each side. Each
        // setRelation call also saves and notifies both parties, so members see two status
        // messages before the announcement.
        NationRelationManager.setRelation(server, req.senderPartyId, req.targetPartyId, NationRelationManager.RelationType.ALLY);
        NationRelationManager.setRelation(server, req.targetPartyId, req.senderPartyId, NationRelationManager.RelationType.ALLY);
        Component announcement = Component.translatable("msg.opactowny.alliance.accepted", req.senderNationName, req.targetNationName);
        // If the party lookup throws, only the accepting player receives the announcement.
        try {
            IServerData<?, ?> serverData = ServerData.from(server);
            Object senderParty = serverData.getPartyManager().getPartyById(req.senderPartyId);
            if (senderParty instanceof IServerPartyAPI sp) sp.getOnlineMemberStream().forEach(p -> p.sendSystemMessage(announcement));
            Object targetParty = serverData.getPartyManager().getPartyById(req.targetPartyId);
            if (targetParty instanceof IServerPartyAPI tp) tp.getOnlineMemberStream().forEach(p -> p.sendSystemMessage(announcement));
        } catch (Exception e) { player.sendSystemMessage(announcement); }
    }

    /**
     * Unlike accepting, declining has no role check and no expiry check, so any member removes the
     * party's offer.
     */
    public static void declineAllianceRequest(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        UUID playerPartyId = getPlayerPartyId(server, player);
        if (playerPartyId == null) return;

        AllianceRequest req = pendingRequests.remove(playerPartyId);
        if (req != null) {
            try {
                IServerData<?, ?> serverData = ServerData.from(server);
                Object senderParty = serverData.getPartyManager().getPartyById(req.senderPartyId);
                if (senderParty instanceof IServerPartyAPI sp) {
                    sp.getOnlineMemberStream().forEach(p -> p.sendSystemMessage(Component.translatable("msg.opactowny.alliance.declined_target", req.targetNationName)));
                }
            } catch (Exception ignored) {}
        }
        // Sent whether or not an offer existed.
        player.sendSystemMessage(Component.translatable("msg.opactowny.alliance.declined_self"));
    }

    /**
     * Returns null when the player is in no party or when any step of the lookup throws.
     */
    private static java.util.UUID getPlayerPartyId(MinecraftServer server, ServerPlayer player) {
        try {
            IServerData<?, ?> serverData = ServerData.from(server);
            IPlayerPartySystemAPI<?> partySystem = serverData.getPlayerPartySystemManager().getPrimarySystem();
            Object party = partySystem.getPartyByMember(player.getUUID());
            if (!(party instanceof IServerPartyAPI sp)) return null;
            return sp.getId();
        } catch (Exception e) { return null; }
    }
}
