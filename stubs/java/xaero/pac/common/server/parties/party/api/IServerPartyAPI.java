// Stand-in for Open Parties and Claims' xaero.pac.common.server.parties.party.api.IServerPartyAPI (OPAC is not served here).
package xaero.pac.common.server.parties.party.api;

import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.server.level.ServerPlayer;
import xaero.pac.common.parties.party.api.IPartyAPI;
import xaero.pac.common.parties.party.member.PartyMemberRank;
import xaero.pac.common.parties.party.member.api.IPartyMemberAPI;

public interface IServerPartyAPI extends IPartyAPI {
    // Members who are in the server's player list now.
    Stream<ServerPlayer> getOnlineMemberStream();

    IPartyMemberAPI addMember(UUID playerId, PartyMemberRank rank, String username);

    boolean removeMember(UUID playerId);

    void addAllyParty(UUID partyId);

    void removeAllyParty(UUID partyId);
}
