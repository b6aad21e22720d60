/*
 * Holds at most one pending passport offer per target player in a static map and drives it through
 * request, accept and decline. sendRequest checks that the two players are distinct, in the same
 * level and within five blocks. It then stores the offer keyed by the target and sends the target
 * clickable buttons that run the accept and decline commands with the sender's name. acceptRequest
 * validates the stored offer again, removes it, gathers the sender's nation, role, relation and
 * playtime, prints a card in the target's chat and sends a packet that opens the passport screen.
 * declineRequest removes a matching offer and tells the sender.
 */
package com.yourname.opactowny.passport;

import com.yourname.opactowny.nation.NationRelationManager;
import com.yourname.opactowny.network.S2COpenPassportPacket;
import com.yourname.opactowny.roles.RoleManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.neoforged.neoforge.network.PacketDistributor;

import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;
import xaero.pac.common.server.parties.system.api.v2.IPlayerPartySystemAPI;

public class PassportManager {

    /**
     * On accept the sender's UUID is used to find them again, while name filters are compared
     * against the name captured at send time.
     */
    public static class PassportRequest {
        public final java.util.UUID senderId;
        public final String senderName;
        public final long timestamp;

        public PassportRequest(java.util.UUID senderId, String senderName) {
            this.senderId = senderId;
            this.senderName = senderName;
            // Age is measured from construction, so a replacing offer restarts the timeout.
            this.timestamp = System.currentTimeMillis();
        }

        public boolean isExpired() {
            // The comparison is strictly greater: an offer created at time t is still valid at t +
            // 60000 ms and expired at t + 60001 ms.
            return (System.currentTimeMillis() - timestamp) > 60000; // 60 seconds timeout
        }
    }

    // Map of Target Player UUID -> Passport Request
    private static final Map<java.util.UUID, PassportRequest> pendingRequests = new HashMap<>();

    /**
     * Initiates a request to show passport from sender to target.
     */
    public static void sendRequest(ServerPlayer sender, ServerPlayer target) {
        // Each rejection only messages the sender, and nothing is stored until all three checks
        // pass.
        if (sender.equals(target)) {
            sender.sendSystemMessage(Component.translatable("msg.opactowny.passport.self"));
            return;
        }

        if (!sender.level().equals(target.level())) {
            sender.sendSystemMessage(Component.translatable("msg.opactowny.passport.other_dimension"));
            return;
        }

        // Squared distance avoids a square root, and 25.0 is 5 squared. An offset of 3 and 4
        // blocks (9 + 16 = 25) is allowed, while 5.1 blocks (26.01) is refused.
        if (sender.distanceToSqr(target) > 25.0) { // 5 block limit
            sender.sendSystemMessage(Component.translatable("msg.opactowny.passport.too_far"));
            return;
        }

        // Store request
        pendingRequests.put(target.getUUID(), new PassportRequest(sender.getUUID(), sender.getScoreboardName()));

        // The put above replaces any earlier offer to this target, from this or another sender, so
        // a target holds only the latest one.
        sender.sendSystemMessage(Component.translatable("msg.opactowny.passport.request_sent", target.getScoreboardName()));

        // Build interactive clickable query to target
        Component acceptBtn = Component.translatable("msg.opactowny.passport.btn_accept")
                .withStyle(style -> style
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/passportaccept " + sender.getScoreboardName()))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.translatable("msg.opactowny.passport.btn_accept_hover"))));

        // Both buttons embed the sender's name, which comes back as the filter. Clicking an old
        // button after another sender's newer offer replaced it therefore does not touch the newer
        // offer.
        Component declineBtn = Component.literal(" ").append(Component.translatable("msg.opactowny.passport.btn_decline"))
                .withStyle(style -> style
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/passportdecline " + sender.getScoreboardName()))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.translatable("msg.opactowny.passport.btn_decline_hover"))));

        Component inviteMsg = Component.translatable("msg.opactowny.passport.offer", sender.getScoreboardName())
                .append(" ")
                .append(acceptBtn)
                .append(declineBtn);

        target.sendSystemMessage(inviteMsg);
    }

    /**
     * Accepts the passport request on behalf of the target player.
     */
    public static void acceptRequest(ServerPlayer target, String senderNameFilter) {
        PassportRequest req = pendingRequests.get(target.getUUID());
        // An older offer from the named sender was replaced, so it is gone; the newer one stays.
        if (req != null && senderNameFilter != null && !req.senderName.equalsIgnoreCase(senderNameFilter)) {
            target.sendSystemMessage(Component.translatable("msg.opactowny.passport.no_requests"));
            return;
        }
        // A missing offer and an expired one are dropped and reported the same way.
        if (req == null || req.isExpired()) {
            pendingRequests.remove(target.getUUID());
            target.sendSystemMessage(Component.translatable("msg.opactowny.passport.no_requests"));
            return;
        }

        MinecraftServer server = target.getServer();
        // Without a server the method returns silently and the offer stays stored.
        if (server == null) return;

        // The sender is found by UUID among online players, so an offline sender gives null.
        ServerPlayer sender = server.getPlayerList().getPlayer(req.senderId);
        if (sender == null) {
            pendingRequests.remove(target.getUUID());
            target.sendSystemMessage(Component.translatable("msg.opactowny.passport.disconnected"));
            return;
        }

        // Proximity is checked again because either player may have moved or changed level during
        // the up to 60 seconds since the offer.
        if (!sender.level().equals(target.level()) || sender.distanceToSqr(target) > 25.0) {
            pendingRequests.remove(target.getUUID());
            target.sendSystemMessage(Component.translatable("msg.opactowny.passport.too_far"));
            return;
        }

        // Consume request
        pendingRequests.remove(target.getUUID());

        String senderName = sender.getScoreboardName();
        // These defaults are shown when the sender has no party or the lookup throws: the
        // translated unclaimed label and a dash for the role.
        String nationName = Component.translatable("gui.opactowny.nation.unclaimed").getString();
        String roleName = "-";
        java.util.UUID senderPartyId = null;

        // Any exception here is swallowed so the card still appears with the defaults. A nation
        // name from RoleManager replaces the party's default name only when it is non-null and
        // non-empty.
        try {
            IServerData<?, ?> serverData = ServerData.from(server);
            IPlayerPartySystemAPI<?> partySystem = serverData.getPlayerPartySystemManager().getPrimarySystem();
            Object party = partySystem.getPartyByMember(sender.getUUID());
            if (party instanceof IServerPartyAPI serverParty) {
                senderPartyId = serverParty.getId();
                String customName = RoleManager.getNationName(senderPartyId);
                nationName = (customName != null && !customName.isEmpty()) ? customName : serverParty.getDefaultName();
                roleName = RoleManager.getRole(senderPartyId, sender.getUUID());
            }
        } catch (Exception ignored) {
        }

        // The target's party is looked up only for its id, and either id may stay null when a
        // player has no party.
        java.util.UUID targetPartyId = null;
        try {
            IServerData<?, ?> serverData = ServerData.from(server);
            IPlayerPartySystemAPI<?> partySystem = serverData.getPlayerPartySystemManager().getPrimarySystem();
            Object party = partySystem.getPartyByMember(target.getUUID());
            if (party instanceof IServerPartyAPI serverParty) {
                targetPartyId = serverParty.getId();
            }
        } catch (Exception ignored) {
        }

        NationRelationManager.RelationType relation = NationRelationManager.getRelation(senderPartyId, targetPartyId);

        // Get playtime
        int playTicks = sender.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME));
        // The playtime statistic is counted in ticks, so formatPlaytime turns it into days, hours
        // and minutes before it goes on the card and into the packet.
        String formattedPlaytime = formatPlaytime(playTicks);

        // Get translated role name component for chat message
        Component roleComp = RoleManager.getRoleComponent(roleName);

        // Send the passport card to the target's chat
        target.sendSystemMessage(Component.literal("§6========================================"));
        target.sendSystemMessage(Component.translatable("msg.opactowny.passport.card_header", senderName));
        target.sendSystemMessage(Component.translatable("msg.opactowny.passport.card_nick", senderName));
        target.sendSystemMessage(Component.translatable("msg.opactowny.passport.card_nation", nationName));
        target.sendSystemMessage(Component.translatable("msg.opactowny.passport.card_role", roleComp));
        target.sendSystemMessage(Component.translatable("msg.opactowny.passport.card_playtime", formattedPlaytime));
        
        // Nation Relation Status
        target.sendSystemMessage(Component.translatable("msg.opactowny.passport.card_status", relation.getTagComp(), relation.getDisplayNameComp()));
        
        target.sendSystemMessage(Component.literal("§6========================================"));

        // Sender feedback
        sender.sendSystemMessage(Component.translatable("msg.opactowny.passport.viewed", target.getScoreboardName()));

        // Dispatch Graphical GUI Screen
        PacketDistributor.sendToPlayer(target, new S2COpenPassportPacket(senderName, sender.getUUID(), nationName, roleName, formattedPlaytime, relation.name()));
    }

    /**
     * Declines any pending passport request.
     */
    public static void declineRequest(ServerPlayer target, String senderNameFilter) {
        // The request is cleared, expired or not, unless another sender than the named one made
        // it. The sender is told only if still online.
        PassportRequest req = pendingRequests.get(target.getUUID());
        // The case-insensitive match mirrors acceptRequest, so a filter "ABC" matches a stored
        // "abc".
        if (req != null && (senderNameFilter == null || req.senderName.equalsIgnoreCase(senderNameFilter))) {
            pendingRequests.remove(target.getUUID());
            MinecraftServer server = target.getServer();
            if (server != null) {
                ServerPlayer sender = server.getPlayerList().getPlayer(req.senderId);
                if (sender != null) {
                    sender.sendSystemMessage(Component.translatable("msg.opactowny.passport.declined_target", target.getScoreboardName()));
                }
            }
        }
        // The target gets the declined confirmation in every case, including when nothing was
        // pending or the name did not match.
        target.sendSystemMessage(Component.translatable("msg.opactowny.passport.declined_self"));
    }

    /**
     * Ticks are converted at 20 per second, and leftover seconds are dropped. For example,
     * 1,800,000 ticks is 90,000 s: 1 day, with 3600 s left giving 1 hour and 0 minutes, so the
     * result is "1d. 1h. 0m.".
     */
    public static String formatPlaytime(int ticks) {
        long totalSeconds = ticks / 20L;
        long days = totalSeconds / 86400;
        long hours = (totalSeconds % 86400) / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        // Zero units after the first shown one are kept, as in "1d. 0h. 5m.", but leading zero
        // units are omitted. Anything under 60 seconds yields "0m.".
        if (days > 0) {
            return days + "d. " + hours + "h. " + minutes + "m.";
        } else if (hours > 0) {
            return hours + "h. " + minutes + "m.";
        } else {
            return minutes + "m.";
        }
    }
}
