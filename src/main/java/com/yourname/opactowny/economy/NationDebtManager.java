/*
 * Tracks nation debt per party and turns unpaid debt into lost territory. Debt records live in a
 * static map keyed by party UUID. They are read from a JSON file under the world folder, and every
 * change saves at once. The debt start time drives a grace period. After it ends, the minute tick
 * removes one of the owner's claimed chunks per decay interval through the claims admin command.
 * When no claims remain, the party is disbanded: its treasury is zeroed and its roles, relations
 * and debt record are dropped. load must run before save can write anything, since save returns
 * while the file path is unset.
 */
package com.yourname.opactowny.economy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.yourname.opactowny.OPACTowny;
import com.yourname.opactowny.chunkrule.ChunkRuleManager;
import com.yourname.opactowny.config.NationConfigManager;
import com.yourname.opactowny.nation.NationRelationManager;
import com.yourname.opactowny.roles.RoleManager;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.claims.IServerClaimsManager;
import xaero.pac.common.server.claims.player.IServerPlayerClaimInfo;
import xaero.pac.common.server.parties.party.IPartyManager;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

public class NationDebtManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Set only by load; while it is null, save does nothing, so changes made before load stay in
     * memory only.
     */
    private static File dataFile;

    /**
     * One party's debt record, written field by field by Gson. Both timestamps are wall-clock
     * milliseconds. They are set together when a debt starts from zero, and lastDecayTime then
     * moves forward with each chunk removal.
     */
    public static class DebtData {
        public double debtAmount = 0.0;
        public long debtStartTime = 0L;        // Timestamp when the debt first occurred
        public long lastDecayTime = 0L;        // Timestamp of the last chunk decay
    }

    /**
     * A party without an entry has no debt; payDebt, clearDebt and removeParty delete entries
     * rather than keeping zero amounts. load replaces this map instead of clearing it.
     */
    private static Map<UUID, DebtData> debts = new HashMap<>();

    public static void load(MinecraftServer server) {
        // Data sits in an opactowny folder inside the world's own directory, so each world keeps
        // its own debt list.
        File dataDir = server.getWorldPath(LevelResource.ROOT).resolve("opactowny").toFile();
        if (!dataDir.exists()) dataDir.mkdirs();
        dataFile = new File(dataDir, "nation_debts.json");
        // Reset before reading, so records from a previously loaded world do not survive a reload
        // even when the file is missing or unreadable.
        debts = new HashMap<>();

        if (dataFile.exists()) {
            try (FileReader reader = new FileReader(dataFile)) {
                // The TypeToken keeps the generic key and value types at run time, so Gson turns
                // the JSON keys back into UUIDs and the values into DebtData.
                Type type = new TypeToken<Map<UUID, DebtData>>() {}.getType();
                Map<UUID, DebtData> loaded = GSON.fromJson(reader, type);
                // Gson returns null for an empty file. In that case the map stays empty.
                if (loaded != null) {
                    debts = loaded;
                }
            } catch (IOException e) {
                // A read failure leaves the map empty and the server running; the next save then
                // writes whatever is in memory over the file.
                e.printStackTrace();
            }
        }
    }

    public static void save() {
        if (dataFile == null) return;
        // Written to a temporary file first and then moved over the old one, so a stop
        // mid-write leaves the old file whole.
        File tmpFile = new File(dataFile.getPath() + ".tmp");
        try (FileWriter writer = new FileWriter(tmpFile)) {
            GSON.toJson(debts, writer);
            // Closed before the move so every byte is flushed to the temporary file; the automatic
            // close at the end of the try block then has no further effect.
            writer.close();
            // ATOMIC_MOVE makes the replacement all-or-nothing; where the file system cannot move
            // atomically this throws an IOException, which is caught below, and the old file stays
            // as it was.
            Files.move(tmpFile.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown parties read as zero, and a negative stored amount is clamped to zero, so callers
     * never see a credit.
     */
    public static double getDebt(UUID partyId) {
        DebtData data = debts.get(partyId);
        return data != null ? Math.max(0.0, data.debtAmount) : 0.0;
    }

    /**
     * Only a strictly positive amount counts as debt.
     */
    public static boolean hasDebt(UUID partyId) {
        return getDebt(partyId) > 0.0;
    }

    /**
     * Adds debt to a nation.
     */
    public static void addDebt(UUID partyId, double amount) {
        // Zero or negative amounts are ignored, so this method can only raise a debt.
        if (amount <= 0) return;
        DebtData data = debts.computeIfAbsent(partyId, k -> new DebtData());
        // The clock restarts only when the party starts from no debt. Adding to an existing debt
        // keeps the original start time, so repeated failed tax payments do not extend grace: a
        // debt begun on day 1 with a 3-day grace ends on day 4, whatever is added on day 2.
        if (data.debtAmount <= 0) {
            data.debtStartTime = System.currentTimeMillis();
            data.lastDecayTime = System.currentTimeMillis();
        }
        data.debtAmount += amount;
        save();
    }

    /**
     * Pays debt down with given amount.
     * @return The real amount paid.
     */
    public static double payDebt(UUID partyId, double amount) {
        // Returns 0 without saving when nothing is owed or the amount is not positive.
        if (amount <= 0 || !hasDebt(partyId)) return 0.0;
        DebtData data = debts.get(partyId);
        if (data == null) return 0.0;
        // Offering more than is owed only settles the debt: with 100 owed and 150 offered, 100 is
        // paid and returned, so the caller knows how much to take from the payer.
        double paid = Math.min(data.debtAmount, amount);
        data.debtAmount -= paid;
        // A remainder of 0.001 or less counts as settled and the whole record is dropped, which
        // clears the floating-point residue that subtraction can leave. For example, 100.0005 owed
        // and 100 paid removes the entry. A later debt then starts a fresh grace period.
        if (data.debtAmount <= 0.001) {
            debts.remove(partyId);
        }
        save();
        return paid;
    }

    /**
     * Drops the record outright, ending any grace or crisis state; nothing is paid and no one is
     * notified.
     */
    public static void clearDebt(UUID partyId) {
        debts.remove(partyId);
        save();
    }

    /**
     * Removes a nation from debt records.
     */
    public static void removeParty(UUID partyId) {
        // Same effect as clearDebt: the record is removed and the file rewritten, even when the
        // party had no entry.
        debts.remove(partyId);
        save();
    }

    /**
     * Checks if a nation is currently in its grace period.
     */
    public static boolean isInGracePeriod(UUID partyId) {
        DebtData data = debts.get(partyId);
        if (data == null || data.debtAmount <= 0) return false;

        // Configured days become milliseconds: 3 days gives 3 × 24 × 3600 × 1000 = 259,200,000 ms.
        // Fractional days work, because the product is computed in double and only then cast to
        // long.
        long graceDurationMillis = (long) (NationConfigManager.getConfig().debtGracePeriodDays * 24.0 * 3600.0 * 1000.0);
        // The comparison is strict, so at exactly the end of the grace duration the party is
        // already out of grace.
        return System.currentTimeMillis() - data.debtStartTime < graceDurationMillis;
    }

    /**
     * Checks if a nation is in Crisis Mode (Grace Period has expired while still holding debt).
     */
    public static boolean isInCrisis(UUID partyId) {
        // With no debt this is false; with debt it is true exactly when the grace check fails, so
        // a grace duration of zero puts a new debt straight into crisis.
        return hasDebt(partyId) && !isInGracePeriod(partyId);
    }

    /**
     * Gets the remaining time for the grace period in milliseconds.
     */
    public static long getRemainingGraceMillis(UUID partyId) {
        DebtData data = debts.get(partyId);
        if (data == null || data.debtAmount <= 0) return 0L;
        long graceDurationMillis = (long) (NationConfigManager.getConfig().debtGracePeriodDays * 24.0 * 3600.0 * 1000.0);
        long elapsed = System.currentTimeMillis() - data.debtStartTime;
        // Clamped so a countdown shown to players never goes negative once grace has run out.
        return Math.max(0L, graceDurationMillis - elapsed);
    }

    /**
     * Gets the remaining time until the next chunk decay in milliseconds.
     */
    public static long getRemainingDecayMillis(UUID partyId) {
        DebtData data = debts.get(partyId);
        if (data == null || data.debtAmount <= 0) return 0L;
        // Hours become milliseconds: 12 hours gives 43,200,000 ms. The count runs from
        // lastDecayTime, which addDebt sets when the debt starts, so it also counts down during
        // grace and is often already zero when crisis begins.
        long decayIntervalMillis = (long) (NationConfigManager.getConfig().debtChunkDecayHours * 3600.0 * 1000.0);
        long elapsed = System.currentTimeMillis() - data.lastDecayTime;
        return Math.max(0L, decayIntervalMillis - elapsed);
    }

    /**
     * Server tick task (once every minute).
     * Unclaims one chunk per decay interval if the nation is in crisis mode.
     * Disbands the nation if all its claims are exhausted.
     */
    public static void onServerTick(MinecraftServer server) {
        // 1200 ticks is one minute at the normal 20 ticks per second. Slower ticking stretches the
        // gap between checks, but decay timing itself uses wall-clock milliseconds.
        if (server.getTickCount() % 1200 != 0) return;

        try {
            // Claims data may not be ready yet; the method returns and tries again at the next
            // minute.
            IServerData<?, ?> serverData = ServerData.from(server);
            if (serverData == null) return;

            IPartyManager<?> partyManager = serverData.getPartyManager();
            IServerClaimsManager<?, ?, ?> claimsManager = serverData.getServerClaimsManager();
            if (partyManager == null || claimsManager == null) return;

            // Read once, so every party in this pass uses the same interval and the same 'now'.
            long decayIntervalMillis = (long) (NationConfigManager.getConfig().debtChunkDecayHours * 3600.0 * 1000.0);
            long now = System.currentTimeMillis();

            // Clone debt map to avoid ConcurrentModificationException
            Map<UUID, DebtData> debtsCopy = new HashMap<>(debts);

            for (UUID partyId : debtsCopy.keySet()) {
                // Keys come from the copy, but the record is read from the live map, so a party
                // removed earlier in this pass, for example by a disband, is skipped.
                DebtData data = debts.get(partyId);
                if (data == null || data.debtAmount <= 0) continue;

                if (isInCrisis(partyId)) {
                    // Check if time to decay a chunk
                    if (now - data.lastDecayTime >= decayIntervalMillis) {
                        Object partyObj = partyManager.getPartyById(partyId);
                        // Anything that is not a server party counts as gone; its debt record is
                        // removed in the else branch below.
                        if (partyObj instanceof IServerPartyAPI partyAPI) {
                            UUID ownerId = partyAPI.getOwner() != null ? partyAPI.getOwner().getUUID() : null;
                            // Without an owner the claims cannot be looked up, so the party is
                            // skipped and checked again next minute.
                            if (ownerId == null) continue;

                            IServerPlayerClaimInfo<?> claimInfo = claimsManager.getPlayerInfo(ownerId);
                            // Only the owner's claims are counted and decayed here; chunks claimed
                            // by other members are not touched.
                            int totalClaims = claimInfo != null ? claimInfo.getClaimCount() : 0;

                            if (totalClaims <= 0) {
                                // Claims exhausted! Disband immediately!
                                disbandBankruptNation(server, partyId);
                            } else {
                                // Pick the first chunk owned by the party owner to decay
                                AtomicBoolean chunkUnclaimed = new AtomicBoolean(false);
                                String nationName = RoleManager.getNationName(partyId);
                                if (nationName == null) nationName = partyAPI.getDefaultName();

                                if (claimInfo != null) {
                                    claimInfo.getStream().toList().forEach(dimEntry -> {
                                        // forEach cannot break. The flag, held in an AtomicBoolean
                                        // so the lambdas can change it, makes every later element
                                        // return at once, so only one chunk is taken per interval.
                                        // The streams are copied with toList(), as the unclaim
                                        // changes the claims being walked.
                                        if (chunkUnclaimed.get()) return;
                                        ResourceLocation dim = dimEntry.getKey();
                                        dimEntry.getValue().getStream().toList().forEach(posList -> {
                                            if (chunkUnclaimed.get()) return;
                                            posList.getStream().toList().forEach(chunkPos -> {
                                                if (chunkUnclaimed.get()) return;
                                                
                                                // We found a chunk to decay!
                                                chunkUnclaimed.set(true);
                                                
                                                // Unclaim it via server command
                                                try {
                                                    // chunkPos holds chunk indices, not block
                                                    // coordinates, and the claim is removed under the
                                                    // owner's UUID in the chunk's dimension.
                                                    server.getCommands().performPrefixedCommand(
                                                        server.createCommandSourceStack().withSuppressedOutput(),
                                                        String.format("openpac-claims admin unclaim %s %s %d %d", ownerId, dim, chunkPos.x, chunkPos.z)
                                                    );
                                                    // The chunk's rules are cleared together with the
                                                    // claim, so a later claim of the same position
                                                    // starts without the old rules.
                                                    ChunkRuleManager.clearChunkRules(dim, chunkPos.x, chunkPos.z);
                                                } catch (Exception ex) {
                                                    OPACTowny.LOGGER.error("Failed to unclaim decaying chunk for party {}: {}", partyId, ex.getMessage());
                                                }

                                                // Reset last decay time
                                                data.lastDecayTime = now;
                                                // The decay time moves to this pass's 'now' even
                                                // when the command above threw, so the next chunk is
                                                // due a full interval later.
                                                save();

                                                // Notify online party members
                                                int remainingChunks = totalClaims - 1;
                                                // remainingChunks uses the count read before the
                                                // unclaim, so with 5 claims the message reports 4
                                                // left. The debt is shown in whole coins, formatted
                                                // with Locale.ROOT.
                                                Component decayMsg = Component.translatable("msg.opactowny.debt.decay_warning",
                                                    String.valueOf(chunkPos.x), String.valueOf(chunkPos.z),
                                                    String.format(Locale.ROOT, "%.0f", data.debtAmount),
                                                    String.valueOf(remainingChunks));
                                                partyAPI.getOnlineMemberStream().forEach(member -> {
                                                    member.sendSystemMessage(decayMsg);
                                                });

                                                // If this was the last chunk, disband immediately!
                                                if (remainingChunks <= 0) {
                                                    // Reached when the owner had exactly one claim,
                                                    // which this pass has just removed.
                                                    disbandBankruptNation(server, partyId);
                                                }
                                            });
                                        });
                                    });
                                }
                            }
                        } else {
                            // Invalid or disbanded party, remove debt
                            debts.remove(partyId);
                            // A party that no longer exists can neither pay nor lose chunks, so
                            // its record is dropped.
                            save();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the rest of this pass and is only logged; the next minute check
            // starts over from the current records.
            OPACTowny.LOGGER.error("Error in NationDebtManager tick: {}", e.getMessage());
        }
    }

    /**
     * Disbands a bankrupt nation: unclaims all territories, clears the treasury, removes all debt.
     */
    public static void disbandBankruptNation(MinecraftServer server, UUID partyId) {
        // The steps run in this order: zero the treasury, unclaim every chunk of the owner and of
        // each member, run unclaim-all for the owner, drop role, relation and debt data, tell
        // online members, remove the party and broadcast. An exception stops the remaining steps
        // and is logged.
        try {
            IServerData<?, ?> serverData = ServerData.from(server);
            IPartyManager<?> partyManager = serverData.getPartyManager();
            if (partyManager == null) return;

            Object partyObj = partyManager.getPartyById(partyId);
            // If the party is already gone, only its debt record is cleared and no broadcast is
            // made.
            if (!(partyObj instanceof IServerPartyAPI partyAPI)) {
                debts.remove(partyId);
                save();
                return;
            }

            String nationName = RoleManager.getNationName(partyId);
            // The name is read before RoleManager.removeParty runs below, so the broadcast can
            // still use the nation name.
            if (nationName == null || nationName.isEmpty()) nationName = partyAPI.getDefaultName();
            UUID ownerId = partyAPI.getOwner() != null ? partyAPI.getOwner().getUUID() : null;

            // Clean treasury
            EconomyManager.setPartyBalance(partyId, 0.0);

            // Unclaim all chunks across all members in this nation
            IServerClaimsManager<?, ?, ?> claimsManager = serverData.getServerClaimsManager();
            if (claimsManager != null) {
                if (ownerId != null) {
                    IServerPlayerClaimInfo<?> ownerClaimInfo = claimsManager.getPlayerInfo(ownerId);
                    if (ownerClaimInfo != null) {
                        // Chunks are unclaimed one by one so the rules for each exact position can
                        // be cleared. The streams are copied with toList() because each unclaim
                        // changes the claims being walked, and a failure on one chunk is ignored
                        // so the rest still run.
                        ownerClaimInfo.getStream().toList().forEach(dimEntry -> {
                            ResourceLocation dim = dimEntry.getKey();
                            dimEntry.getValue().getStream().toList().forEach(posList -> {
                                posList.getStream().toList().forEach(chunkPos -> {
                                    try {
                                        server.getCommands().performPrefixedCommand(
                                            server.createCommandSourceStack().withSuppressedOutput(),
                                            String.format("openpac-claims admin unclaim %s %s %d %d", ownerId, dim, chunkPos.x, chunkPos.z)
                                        );
                                        // Clear rules as well
                                        ChunkRuleManager.clearChunkRules(dim, chunkPos.x, chunkPos.z);
                                    } catch (Exception ignored) {
                                    }
                                });
                            });
                        });
                    }
                }

                // Also unclaim chunks for other members
                partyAPI.getMemberInfoStream().forEach(member -> {
                    // Each member's own claims are removed the same way, under that member's UUID.
                    IServerPlayerClaimInfo<?> memberClaimInfo = claimsManager.getPlayerInfo(member.getUUID());
                    if (memberClaimInfo != null) {
                        memberClaimInfo.getStream().toList().forEach(dimEntry -> {
                            ResourceLocation dim = dimEntry.getKey();
                            dimEntry.getValue().getStream().toList().forEach(posList -> {
                                posList.getStream().toList().forEach(chunkPos -> {
                                    try {
                                        server.getCommands().performPrefixedCommand(
                                            server.createCommandSourceStack().withSuppressedOutput(),
                                            String.format("openpac-claims admin unclaim %s %s %d %d", member.getUUID(), dim, chunkPos.x, chunkPos.z)
                                        );
                                        // Clear rules as well
                                        ChunkRuleManager.clearChunkRules(dim, chunkPos.x, chunkPos.z);
                                    } catch (Exception ignored) {
                                    }
                                });
                            });
                        });
                    }
                });
            }

            // Force reset claims via command fallback
            if (ownerId != null) {
                try {
                    // unclaim-all then removes any owner claims the loop above left, though their
                    // chunk rules are not cleared here.
                    server.getCommands().performPrefixedCommand(
                        server.createCommandSourceStack().withSuppressedOutput(),
                        "openpac-claims admin unclaim-all " + ownerId
                    );
                } catch (Exception ignored) {
                }
            }

            // Remove role data for the party
            RoleManager.removeParty(partyId);

            // Remove from diplomatic relations
            NationRelationManager.removeParty(partyId);

            // Clear debt record
            debts.remove(partyId);
            // Saved before the party leaves the manager, so the record is gone from disk even if
            // the removal below fails.
            save();

            // Notify online party members
            partyAPI.getOnlineMemberStream().forEach(member -> {
                // Members are told before the party is removed from the manager, while partyAPI
                // still lists them.
                member.sendSystemMessage(Component.translatable("msg.opactowny.debt.bankrupt_disband_member"));
            });

            // Disband the party from manager
            try {
                // A failed removal is ignored; the broadcast and the log entry below still go out.
                partyManager.removeParty(partyAPI);
            } catch (Exception ignored) {
            }

            // Global server broadcast
            server.getPlayerList().broadcastSystemMessage(
                Component.translatable("msg.opactowny.debt.bankrupt_disband", nationName), false
            );

            OPACTowny.LOGGER.info("Nation {} ({}) was disbanded due to debt bankruptcy.", nationName, partyId);

        } catch (Exception e) {
            OPACTowny.LOGGER.error("Error disbanding bankrupt nation {}: {}", partyId, e.getMessage());
        }
    }
}
