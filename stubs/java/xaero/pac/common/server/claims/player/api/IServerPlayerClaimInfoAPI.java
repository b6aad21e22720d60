// Stand-in for Open Parties and Claims' xaero.pac.common.server.claims.player.api.IServerPlayerClaimInfoAPI (OPAC is not served here).
package xaero.pac.common.server.claims.player.api;

import xaero.pac.common.claims.player.api.IPlayerClaimInfoAPI;

public interface IServerPlayerClaimInfoAPI extends IPlayerClaimInfoAPI {
    int getClaimCount();

    boolean isPartyOwned();
}
