// Stand-in for Open Parties and Claims' xaero.pac.common.server.claims.IServerClaimsManager (OPAC is not served here).
package xaero.pac.common.server.claims;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;
import xaero.pac.common.server.claims.api.IServerClaimsManagerAPI;
import xaero.pac.common.server.claims.player.IServerPlayerClaimInfo;

/**
 * The mod's own interface declares many more claim methods than these two lookups.
 */
public interface IServerClaimsManager<C extends IPlayerChunkClaimAPI, I extends IServerPlayerClaimInfo<D>, D extends IServerPlayerClaimInfo.DimensionClaims>
        extends IServerClaimsManagerAPI {
    @Override
    C get(ResourceLocation dimension, ChunkPos pos);

    @Override
    I getPlayerInfo(UUID playerId);
}
