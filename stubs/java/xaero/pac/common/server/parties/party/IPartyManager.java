// Stand-in for Open Parties and Claims' xaero.pac.common.server.parties.party.IPartyManager (OPAC is not served here).
package xaero.pac.common.server.parties.party;

import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.server.level.ServerPlayer;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

public interface IPartyManager<P extends IServerParty<?, ?, ?>> {
    P getPartyById(UUID id);

    P getPartyByOwner(UUID ownerId);

    P getPartyByMember(UUID memberId);

    Stream<P> getAllStream();

    // Null when the player is already in a party.
    P createPartyForOwner(ServerPlayer owner);

    void removeParty(IServerPartyAPI party);
}
