/*
 * Turns a UUID into a nation display name for map markers. The UUID is tried as a party id, then
 * as a party owner, then as a party member. For the first party found, a non-blank custom name
 * from RoleManager is preferred, with the party's default name as the fallback. The method returns
 * null when there is no running server or party manager, no party matches, both names are blank,
 * or any exception occurs.
 */
package com.yourname.opactowny.bluemap;

import com.yourname.opactowny.roles.RoleManager;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.parties.party.IPartyManager;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

public class BluemapNationHelper {

    public static String getNationNameForClaim(UUID claimId) {
        if (claimId == null) return null;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;

        try {
            IServerData<?, ?> serverData = ServerData.from(server);
            IPartyManager<?> partyManager = serverData.getPartyManager();

            if (partyManager == null) return null;

            // The order of the lookups matters: a UUID that is both a party id and a player is
            // resolved as the party first.
            IServerPartyAPI party = partyManager.getPartyById(claimId);
            if (party == null) party = partyManager.getPartyByOwner(claimId);
            if (party == null) party = partyManager.getPartyByMember(claimId);

            if (party == null) return null;

            UUID partyId = party.getId();
            String customName = RoleManager.getNationName(partyId);
            // A custom name of only whitespace counts as unset and falls through to the default
            // name.
            if (customName != null && !customName.trim().isEmpty()) {
                return customName;
            }

            String defaultName = party.getDefaultName();
            return (defaultName == null || defaultName.trim().isEmpty()) ? null : defaultName;

        } catch (Exception e) {
            return null;
        }
    }
}
