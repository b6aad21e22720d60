// Stand-in for Open Parties and Claims' xaero.pac.common.server.claims.player.ServerPlayerClaimInfo (OPAC is not served here).
package xaero.pac.common.server.claims.player;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import xaero.pac.common.parties.party.Party;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.claims.ServerClaimsManager;

public class ServerPlayerClaimInfo implements IServerPlayerClaimInfo<IServerPlayerClaimInfo.DimensionClaims> {
    private final ServerClaimsManager manager;
    private final UUID playerId;
    private final String username;

    public ServerPlayerClaimInfo(ServerClaimsManager manager, UUID playerId, String username) {
        this.manager = manager;
        this.playerId = playerId;
        this.username = username;
    }

    @Override
    public UUID getPlayerId() {
        return playerId;
    }

    public String getUsername() {
        return username;
    }

    // Party claims are recorded under the party owner, so an owner's claims are the party's.
    @Override
    public boolean isPartyOwned() {
        return ownedParty() != null;
    }

    @Override
    public String getClaimsName() {
        Party party = ownedParty();
        return party != null ? party.getDefaultName() : username;
    }

    @Override
    public int getClaimCount() {
        return manager.claimsOf(playerId).values().stream().mapToInt(Map::size).sum();
    }

    @Override
    public Stream<Map.Entry<ResourceLocation, DimensionClaims>> getStream() {
        return manager.claimsOf(playerId).entrySet().stream().map(dim -> {
            Map<Integer, List<ChunkPos>> bySubConfig = new LinkedHashMap<>();
            dim.getValue().forEach((pos, claim) -> bySubConfig.computeIfAbsent(claim.subConfigIndex(), k -> new ArrayList<>()).add(pos));
            return Map.entry(dim.getKey(), new DimensionClaims(bySubConfig.values().stream().map(PosList::new).toList()));
        });
    }

    private Party ownedParty() {
        return ServerData.from(manager.getServer()).getPartyManager().getPartyByOwner(playerId);
    }
}
