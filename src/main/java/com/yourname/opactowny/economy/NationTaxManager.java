/*
 * Runs a weekly land tax on every party that has members and owner claims. A small JSON file under
 * the world folder holds the last and next collection times. A minute tick collects once the next
 * time has passed, and each collection, automatic or manual, records the time and schedules the
 * next 14:00. The tax is a percentage, set by chunk count, of the summed zone prices of the
 * owner's claimed chunks; a treasury that cannot cover it is emptied and the shortfall becomes
 * debt in NationDebtManager.
 */
package com.yourname.opactowny.economy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yourname.opactowny.config.NationConfigManager;
import com.yourname.opactowny.roles.RoleManager;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.claims.IServerClaimsManager;
import xaero.pac.common.server.claims.player.IServerPlayerClaimInfo;
import xaero.pac.common.server.parties.party.IPartyManager;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

public class NationTaxManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static File dataFile;

    /**
     * Schedule state in wall-clock milliseconds. A nextTaxTime of 0 means nothing is scheduled,
     * and load replaces it with a real time.
     */
    public static class TaxData {
        public long lastTaxTime = 0L;      // Last collection timestamp (millis)
        public long nextTaxTime = 0L;      // Next scheduled collection (millis)
    }

    /**
     * A single shared record: load replaces it, and save writes it as a whole.
     */
    private static TaxData data = new TaxData();

    public static void load(MinecraftServer server) {
        File dataDir = server.getWorldPath(LevelResource.ROOT).resolve("opactowny").toFile();
        if (!dataDir.exists()) dataDir.mkdirs();
        dataFile = new File(dataDir, "tax_data.json");
        // Reset before reading, so times from a previously loaded world are not kept.
        data = new TaxData();

        if (dataFile.exists()) {
            try (FileReader reader = new FileReader(dataFile)) {
                TaxData loaded = GSON.fromJson(reader, TaxData.class);
                if (loaded != null) {
                    data = loaded;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Ensure next collection is scheduled
        if (data.nextTaxTime == 0L) {
            // A fresh world, or a file without nextTaxTime, gets its first collection at the next
            // 14:00, and the schedule is saved straight away.
            scheduleNextTax1400();
            save();
        }
    }

    public static void save() {
        if (dataFile == null) return;
        // Written to a temporary file first and then moved over the old one, so a stop
        // mid-write leaves the old file whole.
        File tmpFile = new File(dataFile.getPath() + ".tmp");
        try (FileWriter writer = new FileWriter(tmpFile)) {
            GSON.toJson(data, writer);
            // Closed before the move so the temporary file is complete; ATOMIC_MOVE then swaps it
            // in whole, or throws and leaves the old file in place.
            writer.close();
            Files.move(tmpFile.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the next collection at 14:00 (system default time zone):
     * today if that is still ahead, otherwise seven days later.
     */
    public static void scheduleNextTax1400() {
        // Calendar.getInstance uses the system default time zone, so 14:00 is server local time.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 14);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // If the current time is past 14:00 today, set for 14:00 one week later
        if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
            // Called at 15:30, the result is 14:00 seven days later; called at 09:00, it is 14:00
            // the same day. An automatic collection runs just after 14:00, so each one schedules
            // the next a week later, while a manual run before 14:00 schedules the next for that
            // same afternoon.
            cal.add(Calendar.DAY_OF_YEAR, 7);
        }
        data.nextTaxTime = cal.getTimeInMillis();
    }

    public static long getNextTaxTime() {
        return data.nextTaxTime;
    }

    public static long getLastTaxTime() {
        return data.lastTaxTime;
    }

    /**
     * Server tick event. Invoked periodically (e.g. once every minute).
     * If current time >= nextTaxTime, triggers automatic tax collection.
     */
    public static void onServerTick(MinecraftServer server) {
        if (server.getTickCount() % 1200 != 0) return; // Check once every minute
        // Nothing is scheduled; load normally prevents this by setting a time.
        if (data.nextTaxTime <= 0L) return;

        // A missed time, for example a server that was off at 14:00, is caught up once at the
        // first check after start, since collectAllTaxes moves nextTaxTime forward.
        if (System.currentTimeMillis() >= data.nextTaxTime) {
            collectAllTaxes(server, false);
        }
    }

    /**
     * Collects taxes for all active nations.
     * 
     * @param server The Minecraft server instance.
     * @param isAdminManual True if a manual collection is triggered by admin command.
     * @return Formatted log report.
     */
    public static String collectAllTaxes(MinecraftServer server, boolean isAdminManual) {
        StringBuilder report = new StringBuilder();
        // The § codes are Minecraft formatting codes: a gold heading, green lines for parties that
        // paid and red lines for failures.
        report.append("§6=== WEEKLY TAX COLLECTION (" + (isAdminManual ? "MANUAL" : "AUTOMATIC") + ") ===\n");

        try {
            IServerData<?, ?> serverData = ServerData.from(server);
            IPartyManager<?> partyManager = serverData.getPartyManager();
            IServerClaimsManager<?, ?, ?> claimsManager = serverData.getServerClaimsManager();

            if (partyManager != null && claimsManager != null) {
                for (Object obj : partyManager.getAllStream().toList()) {
                    // Only server party objects can be taxed; anything else is skipped, as are
                    // parties with no members.
                    if (!(obj instanceof IServerPartyAPI partyAPI)) continue;
                    UUID partyId = partyAPI.getId();
                    if (partyAPI.getMemberCount() == 0) continue;

                    String nationName = RoleManager.getNationName(partyId);
                    if (nationName == null || nationName.isEmpty()) {
                        nationName = partyAPI.getDefaultName();
                    }

                    // Calculate total chunks and land value of the party owner's claims
                    final double[] totalLandValue = {0.0};
                    // One-element arrays, because the lambdas below cannot assign to local
                    // variables; they add into element 0 instead.
                    final int[] totalChunks = {0};

                    // Iterate through the owner's OPAC claims
                    UUID ownerId = partyAPI.getOwner() != null ? partyAPI.getOwner().getUUID() : null;
                    if (ownerId != null) {
                        IServerPlayerClaimInfo<?> claimInfo = claimsManager.getPlayerInfo(ownerId);
                        if (claimInfo != null) {
                            // The chunk count comes from the claims manager, while the value is
                            // summed chunk by chunk. Both cover only the owner's claims, so chunks
                            // claimed by other members are neither counted nor taxed.
                            totalChunks[0] = claimInfo.getClaimCount();
                            claimInfo.getStream().forEach(dimEntry -> {
                                dimEntry.getValue().getStream().forEach(posList -> {
                                    posList.getStream().forEach(chunkPos -> {
                                        double basePrice = calculateChunkBasePrice(chunkPos.x, chunkPos.z);
                                        totalLandValue[0] += basePrice;
                                    });
                                });
                            });
                        }
                    }

                    // Parties without an owner or without owner claims pay nothing and get no
                    // report line.
                    if (totalChunks[0] == 0) continue;

                    // Calculate applicable tax rate percentage
                    double taxRatePercent = getTaxRatePercent(totalChunks[0]);
                    // Rounded to whole coins: 30 chunks at 100 each give 3000 in value, and with a
                    // 2% rate for 26–50 chunks the tax is round(3000 × 0.02) = 60.
                    double taxAmount = Math.round(totalLandValue[0] * (taxRatePercent / 100.0));

                    double currentBalance = EconomyManager.getPartyBalance(partyId);
                    // The tax is paid only when the treasury covers all of it; a tax of 0 always
                    // passes this check.
                    if (currentBalance >= taxAmount) {
                        // Deduct from the party treasury
                        EconomyManager.addPartyBalance(partyId, -taxAmount);
                        double newBalance = EconomyManager.getPartyBalance(partyId);

                        // Notify online party members
                        Component msg = Component.translatable("msg.opactowny.tax.paid",
                            String.valueOf(totalChunks[0]),
                            String.format(Locale.ROOT, "%.0f", taxAmount),
                            String.format(Locale.ROOT, "%.1f", taxRatePercent),
                            String.format(Locale.ROOT, "%.0f", newBalance));
                        partyAPI.getOnlineMemberStream().forEach(p -> p.sendSystemMessage(msg));

                        report.append(String.format("§a✔ %s: Deducted %.0f coins (chunks: %d, rate: %.1f%%). New balance: %.0f\n",
                            nationName, taxAmount, totalChunks[0], taxRatePercent, newBalance));
                    } else {
                        // Insufficient funds! Bankruptcy handling:
                        // 1. Clear current balance to 0
                        // 2. Add unpaid amount to debt
                        // 3. Send bankruptcy warning notifications
                        
                        double unpaidTax = taxAmount - currentBalance;
                        // With 40 in the treasury and 60 due, the treasury drops to 0 and 20
                        // becomes debt. If the party already owed money, the amount is added to
                        // the same record without restarting its grace period.
                        EconomyManager.setPartyBalance(partyId, 0.0);
                        NationDebtManager.addDebt(partyId, unpaidTax);
                        double totalDebt = NationDebtManager.getDebt(partyId);
                        // Shown to members as whole days, so a fractional grace period is rounded
                        // in the message.
                        double graceDays = NationConfigManager.getConfig().debtGracePeriodDays;

                        Component msg = Component.translatable("msg.opactowny.debt.tax_failed_warning",
                            String.format(Locale.ROOT, "%.0f", currentBalance),
                            String.format(Locale.ROOT, "%.0f", unpaidTax),
                            String.format(Locale.ROOT, "%.0f", totalDebt),
                            String.format(Locale.ROOT, "%.0f", graceDays));
                        partyAPI.getOnlineMemberStream().forEach(p -> p.sendSystemMessage(msg));

                        report.append(String.format("§c✖ %s: INSUFFICIENT FUNDS! Required %.0f, treasury had %.0f. Debt increased by %.0f (Total: %.0f).\n",
                            nationName, taxAmount, currentBalance, unpaidTax, totalDebt));
                    }
                }
            }
        } catch (Exception e) {
            // An error skips the remaining parties, but the time is still recorded and the next
            // collection scheduled below, so a failure does not repeat every minute.
            e.printStackTrace();
            report.append("§cError collecting taxes: ").append(e.getMessage());
        }

        // Set for manual runs too, so an admin collection also moves the automatic schedule.
        data.lastTaxTime = System.currentTimeMillis();
        scheduleNextTax1400();
        save();

        return report.toString();
    }

    /**
     * Calculates the base chunk price based on distance from the world origin (X=0, Z=0).
     */
    public static double calculateChunkBasePrice(int chunkX, int chunkZ) {
        // The price uses the centre block of the chunk: chunk (2, -1) has its centre at (40, -8),
        // about 40.8 blocks from the origin.
        int posX = chunkX * 16 + 8;
        int posZ = chunkZ * 16 + 8;
        // The casts make the squares double, which avoids int overflow for chunks far from the
        // origin.
        double distance = Math.sqrt((double) posX * posX + (double) posZ * posZ);
        NationConfigManager.ConfigData cfg = NationConfigManager.getConfig();

        // Zones are tested in order, and the first whose maximum distance covers the point wins,
        // with inclusive bounds. The bounds therefore need to rise from zone 1 to zone 4, and
        // anything beyond zone 4 gets the border price.
        if (distance <= cfg.zone1_MaxDistance) return cfg.chunkPriceZone1_Center;
        if (distance <= cfg.zone2_MaxDistance) return cfg.chunkPriceZone2_Suburbs;
        if (distance <= cfg.zone3_MaxDistance) return cfg.chunkPriceZone3_Normal;
        if (distance <= cfg.zone4_MaxDistance) return cfg.chunkPriceZone4_Distant;
        return cfg.chunkPriceZone5_Border;
    }

    /**
     * Returns the price for claiming a chunk; currently the base price,
     * independent of the nation's chunk count.
     */
    public static double calculateChunkPurchasePrice(int chunkX, int chunkZ, int currentNationChunkCount) {
        // The chunk-count argument has no effect on the result.
        return calculateChunkBasePrice(chunkX, chunkZ);
    }

    /**
     * Retrieves the tax percentage applicable to the number of nation chunks.
     */
    public static double getTaxRatePercent(int chunkCount) {
        NationConfigManager.ConfigData cfg = NationConfigManager.getConfig();
        // Bounds are inclusive: 25 chunks use the first rate, 26 the second, 200 the fourth and
        // 201 the last.
        if (chunkCount <= 25) return cfg.taxRateScale1_to_25;
        if (chunkCount <= 50) return cfg.taxRateScale26_to_50;
        if (chunkCount <= 100) return cfg.taxRateScale51_to_100;
        if (chunkCount <= 200) return cfg.taxRateScale101_to_200;
        return cfg.taxRateScale201_plus;
    }
}
