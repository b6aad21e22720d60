package dev.customclaims.core.service;

import dev.customclaims.core.api.model.ClaimSideId;

import net.minecraft.server.level.ServerPlayer;

import xaero.pac.common.server.api.OpenPACServerAPI;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

public final class PartyService {
    /**
     * A party side holds the members of that OPAC party; a player side holds only that player.
     */
    public boolean isSameSide(ServerPlayer player, ClaimSideId side) {
        if (side.kind() == ClaimSideId.Kind.PLAYER) {
            return side.id().equals(player.getUUID());
        }
        IServerPartyAPI party = OpenPACServerAPI.get(player.getServer()).getPartyManager().getPartyByMember(player.getUUID());
        return party != null && side.id().equals(party.getId());
    }
}
