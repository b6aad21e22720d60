// Stand-in for Open Parties and Claims' xaero.pac.common.server.ServerData (OPAC is not served here).
package xaero.pac.common.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import xaero.pac.common.parties.party.Party;
import xaero.pac.common.server.claims.ServerClaimsManager;
import xaero.pac.common.server.claims.protection.ChunkProtection;
import xaero.pac.common.server.parties.party.PartyManager;
import xaero.pac.common.server.parties.system.IPlayerPartySystemManager;
import xaero.pac.common.server.player.config.PlayerConfigManager;
import xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions;

// All of the claims mod's data for one server, created on first use and kept in memory while the process runs.
public class ServerData implements IServerData<ServerClaimsManager, Party>, IPlayerPartySystemManager {
    private static final Map<MinecraftServer, ServerData> ALL = new HashMap<>();
    private final MinecraftServer server;
    private final PartyManager partyManager;
    private final ServerClaimsManager claimsManager = new ServerClaimsManager(this);
    private final PlayerConfigManager playerConfigManager = new PlayerConfigManager();
    private final ChunkProtection chunkProtection = new ChunkProtection();

    private ServerData(MinecraftServer server) {
        this.server = server;
        this.partyManager = new PartyManager(server);
        // Entity protection: a refused interaction of one of this server's players is cancelled.
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.EntityInteract.class, event -> {
            if (event.getEntity() instanceof ServerPlayer player && player.getServer() == server
                    && chunkProtection.onEntityInteraction(this, player, player, event.getTarget(), event.getItemStack(),
                            InteractionHand.MAIN_HAND, false, true, true)) {
                event.setCanceled(true);
            }
        });
    }

    public static synchronized ServerData from(MinecraftServer server) {
        return ALL.computeIfAbsent(server, ServerData::new);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ChunkProtection getChunkProtection() {
        return chunkProtection;
    }

    @Override
    public ServerClaimsManager getServerClaimsManager() {
        return claimsManager;
    }

    @Override
    public PartyManager getPartyManager() {
        return partyManager;
    }

    @Override
    public IPlayerPartySystemManager getPlayerPartySystemManager() {
        return this;
    }

    @Override
    public PlayerConfigManager getPlayerConfigManager() {
        return playerConfigManager;
    }

    // Re-sending the command tree has no effect here: the client keeps none.
    @Override
    public PermissionChangeHandler getPlayerPermissionChangeHandler() {
        return (player, serverData, notify) -> {
        };
    }

    @Override
    public PartyManager getPrimarySystem() {
        return partyManager;
    }

    // The owner's party_name setting, else the party's default name.
    @Override
    public Component getPrimaryPartyNameByOwner(UUID ownerId) {
        Party party = partyManager.getPartyByOwner(ownerId);
        if (party == null) {
            return null;
        }
        String name = playerConfigManager.getLoadedConfig(ownerId).getEffective(PlayerConfigOptions.PARTY_NAME);
        return Component.literal(name.isEmpty() ? party.getDefaultName() : name);
    }
}
