// Stand-in for Open Parties and Claims' xaero.pac.common.parties.party.api.IPartyAPI (OPAC is not served here).
package xaero.pac.common.parties.party.api;

import java.util.UUID;
import java.util.stream.Stream;
import xaero.pac.common.parties.party.member.api.IPartyMemberAPI;

public interface IPartyAPI {
    UUID getId();

    IPartyMemberAPI getOwner();

    int getMemberCount();

    // Every member, the owner included.
    Stream<? extends IPartyMemberAPI> getMemberInfoStream();

    String getDefaultName();
}
