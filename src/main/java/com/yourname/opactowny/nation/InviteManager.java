/*
 * Keeps at most one pending nation invite per player, held in a concurrent map and valid for two
 * minutes after it is made.
 */
package com.yourname.opactowny.nation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InviteManager {
    /**
     * 120000 ms, which is two minutes.
     */
    private static final long INVITE_EXPIRY_MS = 120_000;

    public record InviteData(UUID partyId, String inviterName, String nationName, long timestamp) {}

    private static final Map<UUID, InviteData> pendingInvites = new ConcurrentHashMap<>();

    public static void invite(UUID targetPlayer, UUID partyId, String inviterName, String nationName) {
        // A new invite replaces any earlier one for the same player.
        pendingInvites.put(targetPlayer, new InviteData(partyId, inviterName, nationName, System.currentTimeMillis()));
    }

    /** Returns and removes invite if valid, null if not found or expired. */
    public static InviteData acceptInvite(UUID playerUUID) {
        // Removed before the age check, so an expired invite is consumed and null is returned.
        InviteData data = pendingInvites.remove(playerUUID);
        if (data == null) return null;
        if (System.currentTimeMillis() - data.timestamp() > INVITE_EXPIRY_MS) return null;
        return data;
    }

    public static boolean hasInvite(UUID playerUUID) {
        InviteData data = pendingInvites.get(playerUUID);
        if (data == null) return false;
        // A stale entry is dropped here, so hasInvite also cleans up expired invites.
        if (System.currentTimeMillis() - data.timestamp() > INVITE_EXPIRY_MS) {
            pendingInvites.remove(playerUUID);
            return false;
        }
        return true;
    }

    public static void removeInvite(UUID playerUUID) {
        pendingInvites.remove(playerUUID);
    }
}
