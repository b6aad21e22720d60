// Stand-in for Open Parties and Claims' xaero.pac.common.server.claims.player.IServerPlayerClaimInfo (OPAC is not served here).
package xaero.pac.common.server.claims.player;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import xaero.pac.common.server.claims.player.api.IServerPlayerClaimInfoAPI;

public interface IServerPlayerClaimInfo<D extends IServerPlayerClaimInfo.DimensionClaims> extends IServerPlayerClaimInfoAPI {
    // The player's claims per dimension, taken when called.
    Stream<Map.Entry<ResourceLocation, D>> getStream();

    // One dimension's claims, one position list per claim sub-config.
    record DimensionClaims(List<PosList> lists) {
        public Stream<PosList> getStream() {
            return lists.stream();
        }
    }

    record PosList(List<ChunkPos> positions) {
        public Stream<ChunkPos> getStream() {
            return positions.stream();
        }
    }
}
