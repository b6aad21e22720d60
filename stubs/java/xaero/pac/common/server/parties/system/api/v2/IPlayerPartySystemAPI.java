// Stand-in for Open Parties and Claims' xaero.pac.common.server.parties.system.api.v2.IPlayerPartySystemAPI (OPAC is not served here).
package xaero.pac.common.server.parties.system.api.v2;

import java.util.UUID;

public interface IPlayerPartySystemAPI<P> {
    P getPartyByMember(UUID memberId);
}
