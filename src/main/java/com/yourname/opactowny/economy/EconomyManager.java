/*
 * Keeps player and party balances in memory, keyed by UUID, along with the time of the last upkeep
 * run, and stores them as pretty-printed JSON in opactowny/economy.json under the world folder.
 * load must run first: until it sets the file, save writes nothing. Every setter saves the whole
 * file right after it changes a map. processUpkeep, once at least 24 hours have passed, charges
 * each party that has a balance entry 5.0 per claimed chunk. It counts the chunks through the
 * parties-and-claims server API, and a charge can push a balance below zero.
 */
package com.yourname.opactowny.economy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.yourname.opactowny.OPACTowny;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import xaero.pac.common.parties.party.api.IPartyAPI;
import xaero.pac.common.parties.party.member.api.IPartyMemberAPI;
import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.claims.IServerClaimsManager;
import xaero.pac.common.server.claims.api.IServerClaimsManagerAPI;
import xaero.pac.common.server.claims.player.api.IServerPlayerClaimInfoAPI;

public class EconomyManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * These maps are replaced on each load, so other code should not keep a reference to them.
     */
    private static Map<UUID, Double> playerBalances = new HashMap<>();
    private static Map<UUID, Double> partyBalances = new HashMap<>();
    private static long lastUpkeepTime = 0;
    private static File dataFile;

    /**
     * Mirrors the three static fields for Gson. The field names become the JSON keys.
     */
    private static class EconomyData {
        Map<UUID, Double> playerBalances = new HashMap<>();
        Map<UUID, Double> partyBalances = new HashMap<>();
        long lastUpkeepTime = 0;
    }

    public static void load(MinecraftServer server) {
        File dataDir = server.getWorldPath(LevelResource.ROOT).resolve("opactowny").toFile();
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        dataFile = new File(dataDir, "economy.json");
        // Resetting before the read keeps balances from an earlier server load from carrying over.
        playerBalances = new HashMap<>();
        partyBalances = new HashMap<>();
        lastUpkeepTime = 0;
        if (dataFile.exists()) {
            try (FileReader reader = new FileReader(dataFile)) {
                Type type = new TypeToken<EconomyData>() {}.getType();
                // Gson returns null for an empty file. A missing lastUpkeepTime reads as 0, which
                // restarts the upkeep clock. If there is no file, the maps stay empty.
                EconomyData data = GSON.fromJson(reader, type);
                if (data != null) {
                    if (data.playerBalances != null) playerBalances = data.playerBalances;
                    if (data.partyBalances != null) partyBalances = data.partyBalances;
                    lastUpkeepTime = data.lastUpkeepTime;
                }
            } catch (IOException e) {
                // An IO failure logs and unsets the file, so saving cannot overwrite the stored
                // balances. Malformed JSON is not an IOException and propagates.
                e.printStackTrace();
                dataFile = null;
            }
        }
    }

    public static void save() {
        // Does nothing before load has set dataFile, or after load failed to read it.
        if (dataFile == null) return;
        // Written to a temporary file first and then moved over the old one, so a stop
        // mid-write leaves the old file whole.
        File tmpFile = new File(dataFile.getPath() + ".tmp");
        try (FileWriter writer = new FileWriter(tmpFile)) {
            EconomyData data = new EconomyData();
            data.playerBalances = playerBalances;
            data.partyBalances = partyBalances;
            data.lastUpkeepTime = lastUpkeepTime;
            GSON.toJson(data, writer);
            // The writer is closed before the move so the temporary file is complete. The later
            // close by the try block has no further effect.
            writer.close();
            // If the file system cannot do an atomic move, the IOException is printed and the old
            // file stays as it was.
            Files.move(tmpFile.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static double getPlayerBalance(UUID playerId) {
        // A UUID with no entry reads as 0.0, and the read does not add it to the map.
        return playerBalances.getOrDefault(playerId, 0.0);
    }

    public static void setPlayerBalance(UUID playerId, double amount) {
        playerBalances.put(playerId, amount);
        // Every change rewrites the whole file, so each add costs one full save.
        save();
    }

    public static void addPlayerBalance(UUID playerId, double amount) {
        // The change is a read followed by a write. For example, a balance of 10.0 plus -15.0 is
        // stored as -5.0, with no lower bound.
        setPlayerBalance(playerId, getPlayerBalance(playerId) + amount);
    }

    public static boolean hasPlayerBalance(UUID playerId, double amount) {
        // The comparison is inclusive: a balance of 10.0 passes a check for 10.0.
        return getPlayerBalance(playerId) >= amount;
    }

    public static double getPartyBalance(UUID partyId) {
        return partyBalances.getOrDefault(partyId, 0.0);
    }

    public static void setPartyBalance(UUID partyId, double amount) {
        partyBalances.put(partyId, amount);
        save();
    }

    public static void addPartyBalance(UUID partyId, double amount) {
        setPartyBalance(partyId, getPartyBalance(partyId) + amount);
    }

    public static boolean hasPartyBalance(UUID partyId, double amount) {
        return getPartyBalance(partyId) >= amount;
    }

    public static void processUpkeep(MinecraftServer server) {
        long currentTime = System.currentTimeMillis();
        // The first call after a fresh start only starts the clock. No party is charged until a
        // full day after it.
        if (lastUpkeepTime == 0) {
            lastUpkeepTime = currentTime;
            save();
            return;
        }

        // 86,400,000ms = 24 hours
        if (currentTime - lastUpkeepTime >= 86400000L) {
            // The clock moves forward before the lookups, so the early returns below skip this
            // period's charges.
            lastUpkeepTime = currentTime;
            
            IServerData<?, ?> serverData = ServerData.from(server);
            if (serverData == null) return;
            
            IServerClaimsManager serverClaimsManager = serverData.getServerClaimsManager();
            if (serverClaimsManager == null) return;

            // Only parties that already have a balance entry are charged. addPartyBalance only
            // replaces values for keys that are already present, so looping over keySet stays
            // valid.
            for (UUID partyId : partyBalances.keySet()) {
                // The party id is tried first as a player id for claim info. If that finds
                // nothing, the owner's claims are counted instead.
                IServerPlayerClaimInfoAPI claimInfo = ((IServerClaimsManagerAPI) serverClaimsManager).getPlayerInfo(partyId);
                int chunks = 0;
                if (claimInfo != null) {
                    chunks = claimInfo.getClaimCount();
                } else {
                    try {
                        Object party = serverData.getPartyManager().getPartyById(partyId);
                        if (party instanceof IPartyAPI partyAPI) {
                            IPartyMemberAPI owner = partyAPI.getOwner();
                            if (owner != null) {
                                IServerPlayerClaimInfoAPI ownerClaimInfo = ((IServerClaimsManagerAPI) serverClaimsManager).getPlayerInfo(owner.getUUID());
                                if (ownerClaimInfo != null) {
                                    chunks = ownerClaimInfo.getClaimCount();
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                }
                
                if (chunks <= 0) continue;

                // For example, 12 chunks cost 60.0, which takes a balance of 50.0 down to -10.0.
                double cost = chunks * 5.0;
                addPartyBalance(partyId, -cost);
            }
            
            save();
            OPACTowny.LOGGER.info("Processed daily upkeep for all nations.");
        }
    }
}
