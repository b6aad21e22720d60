// Stand-in for Open Parties and Claims' xaero.pac.common.server.claims.protection.ChunkProtection (OPAC is not served here).
package xaero.pac.common.server.claims.protection;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;
import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.claims.protection.api.IChunkProtectionAPI;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

public class ChunkProtection implements IChunkProtectionAPI {
    private final Set<UUID> fullPasses = new HashSet<>();

    @Override
    public void giveFullPass(UUID playerId) {
        fullPasses.add(playerId);
    }

    @Override
    public void removeFullPass(UUID playerId) {
        fullPasses.remove(playerId);
    }

    // True refuses: the target stands in a chunk claimed by someone who is neither the acting player (the owner of
    // the entity, else the entity) nor in that player's party, and the player has no full pass.
    public boolean onEntityInteraction(IServerData<?, ?> serverData, Entity entity, Entity owner, Entity target, ItemStack itemStack,
            InteractionHand hand, boolean attack, boolean direct, boolean messages) {
        Entity actor = owner != null ? owner : entity;
        if (target == null || actor == null || fullPasses.contains(actor.getUUID())) {
            return false;
        }
        IPlayerChunkClaimAPI claim = serverData.getServerClaimsManager().get(target.level().dimension().location(), target.chunkPosition());
        if (claim == null || claim.getPlayerId().equals(actor.getUUID())) {
            return false;
        }
        IServerPartyAPI party = serverData.getPartyManager().getPartyByMember(actor.getUUID());
        if (party != null && party.getMemberInfoStream().anyMatch(m -> m.getUUID().equals(claim.getPlayerId()))) {
            return false;
        }
        if (messages && actor instanceof ServerPlayer player) {
            player.sendSystemMessage(Component.literal("This entity is protected by a claim."));
        }
        return true;
    }
}
