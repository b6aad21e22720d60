// Stand-in for Open Parties and Claims' xaero.pac.common.server.claims.protection.api.IChunkProtectionAPI (OPAC is not served here).
package xaero.pac.common.server.claims.protection.api;

import java.util.UUID;

public interface IChunkProtectionAPI {
    // A player with a full pass is not stopped by claim protection.
    void giveFullPass(UUID playerId);

    void removeFullPass(UUID playerId);
}
