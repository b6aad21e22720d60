// Stand-in for Open Parties and Claims' xaero.pac.common.claims.player.PlayerChunkClaim (OPAC is not served here).
package xaero.pac.common.claims.player;

import java.util.UUID;
import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;

// One claimed chunk: whose claim it is and which of the owner's claim sub-configs it uses.
public record PlayerChunkClaim(UUID playerId, int subConfigIndex) implements IPlayerChunkClaimAPI {
    @Override
    public UUID getPlayerId() {
        return playerId;
    }
}
