// Stand-in for Open Parties and Claims' xaero.pac.common.server.claims.ServerClaimsManager (OPAC is not served here).
package xaero.pac.common.server.claims;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import xaero.pac.common.claims.player.PlayerChunkClaim;
import xaero.pac.common.claims.result.api.ClaimResult;
import xaero.pac.common.parties.party.Party;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.claims.player.IServerPlayerClaimInfo;
import xaero.pac.common.server.claims.player.ServerPlayerClaimInfo;

// Claims per dimension and chunk. Claim mode index 0 claims for the player, 1 for the player's party (recorded
// under the party owner's id).
public class ServerClaimsManager implements IServerClaimsManager<PlayerChunkClaim, ServerPlayerClaimInfo, IServerPlayerClaimInfo.DimensionClaims> {
    private final ServerData data;
    private final ServerClaimsPermissionHandler permissionHandler = new ServerClaimsPermissionHandler();
    private final Map<ResourceLocation, Map<ChunkPos, PlayerChunkClaim>> claims = new LinkedHashMap<>();
    private final Map<UUID, ServerPlayerClaimInfo> infos = new HashMap<>();
    private final Map<UUID, Integer> claimModes = new HashMap<>();

    public ServerClaimsManager(ServerData data) {
        this.data = data;
    }

    public MinecraftServer getServer() {
        return data.getServer();
    }

    @Override
    public PlayerChunkClaim get(ResourceLocation dimension, ChunkPos pos) {
        Map<ChunkPos, PlayerChunkClaim> chunks = claims.get(dimension);
        return chunks == null ? null : chunks.get(pos);
    }

    @Override
    public ServerPlayerClaimInfo getPlayerInfo(UUID playerId) {
        return infos.get(playerId);
    }

    // A copy of one player's claims per dimension, oldest first.
    public Map<ResourceLocation, Map<ChunkPos, PlayerChunkClaim>> claimsOf(UUID playerId) {
        Map<ResourceLocation, Map<ChunkPos, PlayerChunkClaim>> result = new LinkedHashMap<>();
        claims.forEach((dimension, chunks) -> chunks.forEach((pos, claim) -> {
            if (claim.playerId().equals(playerId)) {
                result.computeIfAbsent(dimension, d -> new LinkedHashMap<>()).put(pos, claim);
            }
        }));
        return result;
    }

    // The mode the map claims with for this player (set by the claim-mode commands).
    public void setClaimMode(UUID playerId, int modeIndex) {
        claimModes.put(playerId, modeIndex);
    }

    public int getClaimMode(UUID playerId) {
        return claimModes.getOrDefault(playerId, 0);
    }

    public List<ClaimResult<PlayerChunkClaim>> tryClaimActionOverArea(ResourceLocation dimension, UUID playerId, int modeIndex, int fromX, int fromZ,
            int left, int top, int right, int bottom, boolean unclaim, boolean admin) {
        List<ClaimResult<PlayerChunkClaim>> results = new ArrayList<>();
        for (int x = left; x <= right; x++) {
            for (int z = top; z <= bottom; z++) {
                results.add(unclaim ? tryToUnclaimHelper(dimension, playerId, fromX, fromZ, x, z, admin)
                        : tryToClaimTyped(dimension, playerId, fromX, fromZ, x, z, modeIndex, false, admin));
            }
        }
        return results;
    }

    public ClaimResult<PlayerChunkClaim> tryToClaimTyped(ResourceLocation dimension, UUID playerId, int fromX, int fromZ, int x, int z,
            int modeIndex, boolean replace, boolean admin) {
        return tryToClaimHelper(dimension, playerId, 0, fromX, fromZ, x, z, replace, admin, false, modeIndex);
    }

    /**
     * fromX, fromZ and silent are ignored in this stub, so neither claim distance nor claim count
     * is limited, unlike Open Parties and Claims, which refuses claims beyond its configured
     * maximum distance or claim limit.
     */
    public ClaimResult<PlayerChunkClaim> tryToClaimHelper(ResourceLocation dimension, UUID playerId, int subConfigIndex, int fromX, int fromZ,
            int x, int z, boolean replace, boolean admin, boolean silent, int modeIndex) {
        UUID owner = playerId;
        if (modeIndex == 1) {
            Party party = data.getPartyManager().getPartyByMember(playerId);
            if (party == null || !admin && !hasPartyPermission(playerId)) {
                return new ClaimResult<>(null, ClaimResult.Type.NO_PARTY_PERMISSION);
            }
            owner = party.getOwner().getUUID();
        }
        PlayerChunkClaim existing = get(dimension, new ChunkPos(x, z));
        if (existing != null && !replace) {
            return new ClaimResult<>(existing, ClaimResult.Type.ALREADY_CLAIMED);
        }
        PlayerChunkClaim claim = new PlayerChunkClaim(owner, subConfigIndex);
        claims.computeIfAbsent(dimension, d -> new LinkedHashMap<>()).put(new ChunkPos(x, z), claim);
        infos.computeIfAbsent(owner, id -> {
            ServerPlayer online = getServer().getPlayerList().getPlayer(id);
            return new ServerPlayerClaimInfo(this, id, online != null ? online.getScoreboardName() : id.toString());
        });
        return new ClaimResult<>(claim, ClaimResult.Type.SUCCESSFUL_CLAIM);
    }

    // The claim's owner may unclaim, and so may a member of the owner's party with party claim permission.
    public ClaimResult<PlayerChunkClaim> tryToUnclaimHelper(ResourceLocation dimension, UUID playerId, int fromX, int fromZ, int x, int z, boolean admin) {
        ChunkPos pos = new ChunkPos(x, z);
        PlayerChunkClaim existing = get(dimension, pos);
        if (existing == null) {
            return new ClaimResult<>(null, ClaimResult.Type.NOT_CLAIMED);
        }
        if (!admin && !existing.playerId().equals(playerId)) {
            Party party = data.getPartyManager().getPartyByMember(playerId);
            if (party == null || !party.getOwner().getUUID().equals(existing.playerId()) || !hasPartyPermission(playerId)) {
                return new ClaimResult<>(existing, ClaimResult.Type.NOT_CLAIMED_BY_USER);
            }
        }
        claims.get(dimension).remove(pos);
        return new ClaimResult<>(existing, ClaimResult.Type.SUCCESSFUL_UNCLAIM);
    }

    // The saved form of the claims in the claims mod's data file (see ServerData), with the claim owners' names
    // and the players' claim modes.
    public record Saved(List<SavedClaim> claims, Map<UUID, String> names, Map<UUID, Integer> claimModes) {
    }

    public record SavedClaim(String dimension, int x, int z, UUID playerId, int subConfigIndex) {
    }

    public Saved save() {
        List<SavedClaim> saved = new ArrayList<>();
        claims.forEach((dimension, chunks) -> chunks.forEach((pos, claim) ->
                saved.add(new SavedClaim(dimension.toString(), pos.x, pos.z, claim.playerId(), claim.subConfigIndex()))));
        Map<UUID, String> names = new HashMap<>();
        infos.forEach((id, info) -> names.put(id, info.getUsername()));
        return new Saved(saved, names, claimModes);
    }

    public void load(Saved saved) {
        saved.claims().forEach(c -> claims.computeIfAbsent(ResourceLocation.parse(c.dimension()), d -> new LinkedHashMap<>())
                .put(new ChunkPos(c.x(), c.z()), new PlayerChunkClaim(c.playerId(), c.subConfigIndex())));
        saved.names().forEach((id, name) -> infos.put(id, new ServerPlayerClaimInfo(this, id, name)));
        claimModes.putAll(saved.claimModes());
    }

    private boolean hasPartyPermission(UUID playerId) {
        ServerPlayer player = getServer().getPlayerList().getPlayer(playerId);
        return player != null && permissionHandler.playerHasPartyClaimPermission(player);
    }
}
