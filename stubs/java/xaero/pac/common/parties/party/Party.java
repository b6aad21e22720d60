// Stand-in for Open Parties and Claims' xaero.pac.common.parties.party.Party (OPAC is not served here).
package xaero.pac.common.parties.party;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.server.level.ServerPlayer;
import xaero.pac.common.parties.party.member.PartyMemberRank;
import xaero.pac.common.parties.party.member.api.IPartyMemberAPI;
import xaero.pac.common.server.parties.party.IServerParty;
import xaero.pac.common.server.parties.party.PartyManager;

public class Party implements IServerParty<Party.Member, Party.Member, UUID> {
    private final PartyManager manager;
    private final UUID id;
    private final UUID ownerId;
    private final Map<UUID, Member> members = new LinkedHashMap<>();
    private final Set<UUID> allies = new LinkedHashSet<>();

    public Party(PartyManager manager, UUID id, UUID ownerId, String ownerName) {
        this.manager = manager;
        this.id = id;
        this.ownerId = ownerId;
        members.put(ownerId, new Member(ownerId, ownerName, PartyMemberRank.ADMIN));
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public Member getOwner() {
        return members.get(ownerId);
    }

    @Override
    public int getMemberCount() {
        return members.size();
    }

    @Override
    public Stream<Member> getMemberInfoStream() {
        return List.copyOf(members.values()).stream();
    }

    @Override
    public String getDefaultName() {
        return getOwner().getUsername() + "'s party";
    }

    @Override
    public Stream<ServerPlayer> getOnlineMemberStream() {
        return List.copyOf(members.keySet()).stream()
                .map(manager.getServer().getPlayerList()::getPlayer)
                .filter(Objects::nonNull);
    }

    // A player is in at most one party, so one already in a party is refused (null).
    @Override
    public IPartyMemberAPI addMember(UUID playerId, PartyMemberRank rank, String username) {
        if (manager.getPartyByMember(playerId) != null) {
            return null;
        }
        Member member = new Member(playerId, username, rank);
        members.put(playerId, member);
        return member;
    }

    // The owner cannot be removed; the party is destroyed instead.
    @Override
    public boolean removeMember(UUID playerId) {
        return !playerId.equals(ownerId) && members.remove(playerId) != null;
    }

    @Override
    public void addAllyParty(UUID partyId) {
        allies.add(partyId);
    }

    @Override
    public void removeAllyParty(UUID partyId) {
        allies.remove(partyId);
    }

    // The saved form of a party in the claims mod's data file (see ServerData); members include the owner.
    public record Saved(UUID id, UUID owner, List<Member> members, Set<UUID> allies) {
    }

    public Saved save() {
        return new Saved(id, ownerId, List.copyOf(members.values()), allies);
    }

    public static Party load(PartyManager manager, Saved saved) {
        Party party = new Party(manager, saved.id(), saved.owner(), "");
        saved.members().forEach(m -> party.members.put(m.uuid(), m));
        party.allies.addAll(saved.allies());
        return party;
    }

    public record Member(UUID uuid, String username, PartyMemberRank rank) implements IPartyMemberAPI {
        @Override
        public UUID getUUID() {
            return uuid;
        }

        @Override
        public String getUsername() {
            return username;
        }
    }
}
