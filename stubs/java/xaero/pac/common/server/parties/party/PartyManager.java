// Stand-in for Open Parties and Claims' party manager, xaero.pac.common.server.parties.party.PartyManager (OPAC is not served here).
package xaero.pac.common.server.parties.party;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import xaero.pac.common.parties.party.Party;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;
import xaero.pac.common.server.parties.system.api.v2.IPlayerPartySystemAPI;

// The parties of one server; it is also the primary (default) party system.
public class PartyManager implements IPartyManager<Party>, IPlayerPartySystemAPI<Party> {
    private final MinecraftServer server;
    private final Map<UUID, Party> parties = new LinkedHashMap<>();

    public PartyManager(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public Party getPartyById(UUID id) {
        return parties.get(id);
    }

    @Override
    public Party getPartyByOwner(UUID ownerId) {
        return find(p -> p.getOwner().getUUID().equals(ownerId));
    }

    @Override
    public Party getPartyByMember(UUID memberId) {
        return find(p -> p.getMemberInfoStream().anyMatch(m -> m.getUUID().equals(memberId)));
    }

    @Override
    public Stream<Party> getAllStream() {
        return List.copyOf(parties.values()).stream();
    }

    @Override
    public Party createPartyForOwner(ServerPlayer owner) {
        if (getPartyByMember(owner.getUUID()) != null) {
            return null;
        }
        Party party = new Party(this, UUID.randomUUID(), owner.getUUID(), owner.getScoreboardName());
        parties.put(party.getId(), party);
        return party;
    }

    @Override
    public void removeParty(IServerPartyAPI party) {
        parties.remove(party.getId());
        parties.values().forEach(p -> p.removeAllyParty(party.getId()));
    }

    /**
     * This stub holds parties only in memory and adds save and load so callers can persist them.
     * Open Parties and Claims writes its parties to disk through its own storage code instead.
     */
    public List<Party.Saved> save() {
        return parties.values().stream().map(Party::save).toList();
    }

    public void load(List<Party.Saved> saved) {
        saved.forEach(s -> parties.put(s.id(), Party.load(this, s)));
    }

    private Party find(Predicate<Party> test) {
        return parties.values().stream().filter(test).findFirst().orElse(null);
    }
}
