/*
 * Holds the wars in an in-memory list that load fills from storage and onPlayerDeath changes,
 * writing the whole list back through DataStorageService after any change. WarData is immutable,
 * so an update replaces a list entry with a new record. Queries scan the list in order, and
 * PartyService decides membership, so a player in a party counts for that party's side.
 */
package dev.customclaims.war.service;

import dev.customclaims.core.api.model.ChunkPosKey;
import dev.customclaims.core.api.model.ClaimSideId;
import dev.customclaims.core.service.DataStorageService;
import dev.customclaims.core.service.PartyService;
import dev.customclaims.war.model.WarData;
import dev.customclaims.war.model.WarState;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Keeps the wars in war/wars.dat, one per line:
 * state|attacker|defender|attackerDeaths|defenderDeaths|chunks, where chunks are
 * "dimension,x,z" joined by ';' and the text fields are URL-safe Base64.
 */
public final class WarManager {
    private static final String WARS_FILE = "war/wars.dat";
    private final DataStorageService dataStorageService;
    private final PartyService partyService;
    /**
     * The order of entries is kept through save and load, and it decides which war findByChunk
     * returns first.
     */
    private final List<WarData> wars = new ArrayList<>();

    public WarManager(DataStorageService dataStorageService, PartyService partyService) {
        this.dataStorageService = dataStorageService;
        this.partyService = partyService;
    }

    /**
     * Any war fought over the chunk, whatever its state; callers check the state.
     */
    public Optional<WarData> findByChunk(ChunkPosKey key) {
        // When more than one war covers the chunk, the earliest in list order is returned; empty
        // when none does.
        return wars.stream().filter(war -> war.chunks().contains(key)).findFirst();
    }

    public boolean isPartyInActiveWar(UUID partyId) {
        // Only party sides match, so a war between player sides never counts here.
        ClaimSideId side = new ClaimSideId(ClaimSideId.Kind.PARTY, partyId);
        return wars.stream().anyMatch(war -> war.state() == WarState.ACTIVE
                && (side.equals(war.attackerSide()) || side.equals(war.defenderSide())));
    }

    /**
     * Counts the death against the player's side in each ACTIVE war that side fights.
     */
    public void onPlayerDeath(ServerPlayer player) {
        boolean changed = false;
        for (int i = 0; i < wars.size(); i++) {
            WarData war = wars.get(i);
            if (war.state() != WarState.ACTIVE) {
                continue;
            }
            // The attacker side is checked first, so a player matching both sides counts only as
            // an attacker death.
            boolean attacker = partyService.isSameSide(player, war.attackerSide());
            if (attacker || partyService.isSameSide(player, war.defenderSide())) {
                // Example: a war at 2 attacker and 5 defender deaths becomes 3 and 5 when an
                // attacker dies.
                wars.set(i, new WarData(war.state(), war.attackerSide(), war.defenderSide(), war.chunks(),
                        war.attackerDeaths() + (attacker ? 1 : 0), war.defenderDeaths() + (attacker ? 0 : 1)));
                changed = true;
            }
        }
        if (changed) {
            // Saved once after the loop, not per war, and only when a count moved.
            save(player.getServer());
        }
    }

    /**
     * Replaces the wars in memory with those stored for this world. Malformed lines are skipped.
     */
    public void load(MinecraftServer server) {
        // Cleared first so a reload never keeps wars from a previous world or run.
        wars.clear();
        for (String line : dataStorageService.readLines(server, WARS_FILE)) {
            // Limit -1 keeps trailing empty fields, so a war with no chunks still gives six parts.
            String[] parts = line.split("\\|", -1);
            if (parts.length != 6) {
                continue;
            }
            try {
                Set<ChunkPosKey> chunks = new HashSet<>();
                // An empty chunk field splits to one empty string, which the next check skips.
                for (String chunk : parts[5].split(";")) {
                    if (chunk.isEmpty()) {
                        continue;
                    }
                    String[] pos = chunk.split(",");
                    // Bad Base64, a bad number or a missing coordinate throws and drops the whole
                    // line through the catch below.
                    chunks.add(new ChunkPosKey(decode(pos[0]), Integer.parseInt(pos[1]), Integer.parseInt(pos[2])));
                }
                // WarState.valueOf and fromStorageKey also throw on unknown text, which skips the
                // line.
                wars.add(new WarData(WarState.valueOf(parts[0]), ClaimSideId.fromStorageKey(decode(parts[1])),
                        ClaimSideId.fromStorageKey(decode(parts[2])), chunks,
                        Integer.parseInt(parts[3]), Integer.parseInt(parts[4])));
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void save(MinecraftServer server) {
        // Fields are written in the order load reads them; side keys and dimensions are
        // Base64-encoded so their text cannot contain the '|', ';' and ',' separators.
        List<String> lines = wars.stream()
                .map(war -> war.state().name() + "|"
                        + encode(war.attackerSide().storageKey()) + "|"
                        + encode(war.defenderSide().storageKey()) + "|"
                        + war.attackerDeaths() + "|" + war.defenderDeaths() + "|"
                        + war.chunks().stream()
                                .map(chunk -> encode(chunk.dimension()) + "," + chunk.x() + "," + chunk.z())
                                .collect(Collectors.joining(";")))
                .toList();
        dataStorageService.writeLines(server, WARS_FILE, lines);
    }

    private static String encode(String value) {
        // Padding is dropped; the decoder used by load accepts unpadded input.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String value) {
        return new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8);
    }
}
