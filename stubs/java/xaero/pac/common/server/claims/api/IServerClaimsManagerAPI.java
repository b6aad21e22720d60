// Stand-in for Open Parties and Claims' xaero.pac.common.server.claims.api.IServerClaimsManagerAPI (OPAC is not served here).
package xaero.pac.common.server.claims.api;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;
import xaero.pac.common.server.claims.player.api.IServerPlayerClaimInfoAPI;

public interface IServerClaimsManagerAPI {
    // Null when the chunk is not claimed.
    IPlayerChunkClaimAPI get(ResourceLocation dimension, ChunkPos pos);

    // Null for a player who never claimed.
    IServerPlayerClaimInfoAPI getPlayerInfo(UUID playerId);
}
