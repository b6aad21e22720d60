// Stand-in for Open Parties and Claims' xaero.pac.common.server.parties.party.IServerParty (OPAC is not served here).
package xaero.pac.common.server.parties.party;

import java.util.stream.Stream;
import xaero.pac.common.parties.party.member.api.IPartyMemberAPI;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

// M: member info, I: invited player info, A: ally.
public interface IServerParty<M extends IPartyMemberAPI, I extends IPartyMemberAPI, A> extends IServerPartyAPI {
    @Override
    Stream<M> getMemberInfoStream();
}
