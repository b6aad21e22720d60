// Stand-in for Open Parties and Claims' xaero.pac.common.claims.result.api.ClaimResult (OPAC is not served here).
package xaero.pac.common.claims.result.api;

import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;

public class ClaimResult<C extends IPlayerChunkClaimAPI> {
    /**
     * Stored, but unlike the mod's class this stub offers no getClaimResult getter.
     */
    private final C claimResult;
    private final Type resultType;

    public ClaimResult(C claimResult, Type resultType) {
        this.claimResult = claimResult;
        this.resultType = resultType;
    }

    public Type getResultType() {
        return resultType;
    }

    public enum Type {
        SUCCESSFUL_CLAIM(true, "Claimed the chunk."),
        SUCCESSFUL_UNCLAIM(true, "Unclaimed the chunk."),
        ALREADY_CLAIMED(false, "This chunk is already claimed."),
        NOT_CLAIMED(false, "This chunk is not claimed."),
        NOT_CLAIMED_BY_USER(false, "This chunk is not your claim."),
        NO_PARTY_PERMISSION(false, "You may not claim for your party."),
        NO_SERVER_PERMISSION(false, "You don't have permission to do that.");

        public final boolean success;
        public final String message;

        Type(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }
}
