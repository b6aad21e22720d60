// Stand-in for Open Parties and Claims' xaero.pac.common.server.ServerData (OPAC is not served here).
package xaero.pac.common.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import xaero.pac.common.parties.party.Party;
import xaero.pac.common.server.claims.ServerClaimsManager;
import xaero.pac.common.server.claims.protection.ChunkProtection;
import xaero.pac.common.server.parties.party.PartyManager;
import xaero.pac.common.server.parties.system.IPlayerPartySystemManager;
import xaero.pac.common.server.player.config.PlayerConfigManager;
import xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions;

// All of the claims mod's data for one server, created on first use: read from the world folder then, and written
// there when the server stops (after every other stop handler, so the final state is saved).
public class ServerData implements IServerData<ServerClaimsManager, Party>, IPlayerPartySystemManager {
    private static final Map<MinecraftServer, ServerData> ALL = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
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
        load();
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ServerStoppingEvent.class, event -> {
            if (event.getServer() == server) {
                save();
            }
        });
    }

    private record Saved(List<Party.Saved> parties, ServerClaimsManager.Saved claims, Map<UUID, JsonObject> playerConfigs) {
    }

    /**
     * All data goes to this one JSON file, read when the data is built and written only when the
     * server stops; the mod itself keeps its data in several files under an openpartiesandclaims
     * folder in the world's data folder.
     */
    private Path file() {
        return server.getWorldPath(LevelResource.ROOT).resolve("data/openpartiesandclaims.json");
    }

    private void load() {
        try {
            if (Files.exists(file())) {
                Saved saved = GSON.fromJson(Files.readString(file()), Saved.class);
                partyManager.load(saved.parties());
                claimsManager.load(saved.claims());
                playerConfigManager.load(saved.playerConfigs());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(new Saved(partyManager.save(), claimsManager.save(), playerConfigManager.save())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
