/*
 * Keeps per-party town data in static maps and stores all of it as one pretty-printed JSON file in
 * the world folder: member roles, creation and join times, deposits, daily withdrawal limits and
 * tallies, board text, names and two PvP flags. load must run with the live server first; it
 * points the store at the world's opactowny/roles.json and replaces every map, and until then save
 * does nothing. Each setter changes a map and then rewrites the whole file through save. Role
 * lookups fall back to the party owner reported by the parties mod and record that owner as Mayor,
 * and the permission checks are built on getRole and getRolePriority.
 */
package com.yourname.opactowny.roles;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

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
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import xaero.pac.common.parties.party.api.IPartyAPI;
import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.parties.party.IServerParty;

public class RoleManager {
    /**
     * Every save turns the whole RoleData snapshot into JSON with this instance, so the file is
     * rewritten in full each time.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Keyed by party id, then player id. Roles are stored exactly as passed to setRole, so a value
     * may be an English constant, an alias or any other text.
     */
    private static Map<UUID, Map<UUID, String>> partyRoles = new HashMap<>();
    /**
     * Milliseconds since the epoch, as passed to setCreationTime.
     */
    private static Map<UUID, Long> partyCreationTimes = new HashMap<>();
    private static Map<UUID, String> partyBoards = new HashMap<>();
    private static Map<UUID, String> partyNames = new HashMap<>();

    /**
     * Both maps are keyed by party, then player, and removeRole deletes a player's entries from
     * both.
     */
    private static Map<UUID, Map<UUID, Long>> memberJoinTimes = new HashMap<>();
    private static Map<UUID, Map<UUID, Double>> memberDeposits = new HashMap<>();

    /**
     * A party missing here uses the 500.0 default in getMaxDailyWithdrawal.
     */
    private static Map<UUID, Double> maxDailyWithdrawals = new HashMap<>();
    /**
     * Holds only the current day's totals; checkDayReset clears every party at once when the day
     * changes.
     */
    private static Map<UUID, Map<UUID, Double>> dailyWithdrawnAmounts = new HashMap<>();
    /**
     * Whole days since the epoch at the last clear, computed in checkDayReset.
     */
    private static long lastWithdrawResetDay = 0;

    private static Map<UUID, Boolean> disableResidentPvp = new HashMap<>();
    private static Map<UUID, Boolean> disableAllyPvp = new HashMap<>();

    /**
     * Stays null until load runs, and save returns early while it is null.
     */
    private static File dataFile;

    public static final String MAYOR = "Mayor";
    public static final String DEPUTY = "Deputy";
    public static final String FINANCE_MINISTER = "FinanceMinister";
    public static final String DEFENSE_MINISTER = "DefenseMinister";
    public static final String MILITARY = "Military";
    public static final String RESIDENT = "Resident";

    /**
     * A lower number means a higher rank, and role text is matched case-insensitively against
     * English and Russian aliases. For example, "FinanceMinister" becomes "financeminister" and
     * gets 3, null gets 99, and unknown text gets 7.
     */
    public static int getRolePriority(String role) {
        if (role == null) return 99;
        return switch (role.toLowerCase(java.util.Locale.ROOT)) {
            case "mayor", "мэр" -> 1;
            case "deputy", "заместитель", "зам" -> 2;
            case "financeminister", "министр финансов", "министрфинансов", "финансист" -> 3;
            case "defenseminister", "министр обороны", "министрообороны" -> 4;
            case "military", "военный" -> 5;
            case "resident", "гражданин", "житель" -> 6;
            default -> 7;
        };
    }

    /**
     * Known roles and their aliases map to translation keys, null counts as resident, and any
     * other text is shown literally as stored.
     */
    public static net.minecraft.network.chat.Component getRoleComponent(String role) {
        if (role == null) return net.minecraft.network.chat.Component.translatable("role.opactowny.resident");
        return switch (role.toLowerCase(java.util.Locale.ROOT)) {
            case "mayor", "мэр" -> net.minecraft.network.chat.Component.translatable("role.opactowny.mayor");
            case "deputy", "заместитель", "зам" -> net.minecraft.network.chat.Component.translatable("role.opactowny.deputy");
            case "financeminister", "министр финансов", "министрфинансов", "финансист" -> net.minecraft.network.chat.Component.translatable("role.opactowny.finance_minister");
            case "defenseminister", "министр обороны", "министрообороны" -> net.minecraft.network.chat.Component.translatable("role.opactowny.defense_minister");
            case "military", "военный" -> net.minecraft.network.chat.Component.translatable("role.opactowny.military");
            case "resident", "гражданин", "житель" -> net.minecraft.network.chat.Component.translatable("role.opactowny.resident");
            default -> net.minecraft.network.chat.Component.literal(role);
        };
    }

    /**
     * The file lives at <world root>/opactowny/roles.json, and the folder is created if missing.
     */
    public static void load(MinecraftServer server) {
        File dataDir = server.getWorldPath(LevelResource.ROOT).resolve("opactowny").toFile();
        if (!dataDir.exists()) dataDir.mkdirs();
        dataFile = new File(dataDir, "roles.json");
        // Every load starts from empty maps, so nothing of a world loaded before in this process is kept.
        partyRoles = new HashMap<>();
        partyCreationTimes = new HashMap<>();
        partyBoards = new HashMap<>();
        partyNames = new HashMap<>();
        memberJoinTimes = new HashMap<>();
        memberDeposits = new HashMap<>();
        maxDailyWithdrawals = new HashMap<>();
        dailyWithdrawnAmounts = new HashMap<>();
        lastWithdrawResetDay = 0;
        disableResidentPvp = new HashMap<>();
        disableAllyPvp = new HashMap<>();

        // Without a file every map stays empty, and the first save creates the file.
        if (dataFile.exists()) {
            try (FileReader reader = new FileReader(dataFile)) {
                Type type = new TypeToken<RoleData>(){}.getType();
                RoleData data = GSON.fromJson(reader, type);
                if (data != null) {
                    // Each map is replaced only when its key is present in the file, so absent
                    // keys keep an empty map.
                    if (data.partyRoles != null) partyRoles = data.partyRoles;
                    if (data.partyCreationTimes != null) partyCreationTimes = data.partyCreationTimes;
                    if (data.partyBoards != null) partyBoards = data.partyBoards;
                    if (data.partyNames != null) partyNames = data.partyNames;
                    if (data.memberJoinTimes != null) memberJoinTimes = data.memberJoinTimes;
                    if (data.memberDeposits != null) memberDeposits = data.memberDeposits;
                    if (data.maxDailyWithdrawals != null) maxDailyWithdrawals = data.maxDailyWithdrawals;
                    if (data.dailyWithdrawnAmounts != null) dailyWithdrawnAmounts = data.dailyWithdrawnAmounts;
                    if (data.disableResidentPvp != null) disableResidentPvp = data.disableResidentPvp;
                    if (data.disableAllyPvp != null) disableAllyPvp = data.disableAllyPvp;
                    // Being a primitive, this field reads as 0 when the key is absent, so the next
                    // checkDayReset sees a new day and clears the tallies.
                    lastWithdrawResetDay = data.lastWithdrawResetDay;
                }
            } catch (IOException e) { e.printStackTrace(); }
        }
    }

    public static void save() {
        // Called before load, or on a server where load never ran, nothing is written.
        if (dataFile == null) return;
        // Written to a temporary file first and then moved over the old one, so a stop
        // mid-write leaves the old file whole.
        File tmpFile = new File(dataFile.getPath() + ".tmp");
        try (FileWriter writer = new FileWriter(tmpFile)) {
            RoleData data = new RoleData();
            data.partyRoles = partyRoles;
            data.partyCreationTimes = partyCreationTimes;
            data.partyBoards = partyBoards;
            data.partyNames = partyNames;
            data.memberJoinTimes = memberJoinTimes;
            data.memberDeposits = memberDeposits;
            data.maxDailyWithdrawals = maxDailyWithdrawals;
            data.dailyWithdrawnAmounts = dailyWithdrawnAmounts;
            data.disableResidentPvp = disableResidentPvp;
            data.disableAllyPvp = disableAllyPvp;
            data.lastWithdrawResetDay = lastWithdrawResetDay;

            GSON.toJson(data, writer);
            // Closing here flushes all the text before the move. The try-with-resources close that
            // follows has no further effect.
            writer.close();
            // If the move fails, for example because atomic moves are unsupported, the IOException
            // is printed, the .tmp file stays and roles.json is left unchanged.
            Files.move(tmpFile.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) { e.printStackTrace(); }
    }

    // Дополнительно: попытаться также определить Mayor через владальца партии, если можно
    public static String getRole(UUID partyId, UUID playerId) {
        if (partyId == null || playerId == null) return RESIDENT;
        // A stored role always wins, even over ownership of the party, so an owner with a stored
        // Deputy entry reads as Deputy.
        Map<UUID, String> roles = partyRoles.get(partyId);
        if (roles != null && roles.containsKey(playerId)) {
            return roles.get(playerId);
        }
        // Runs only when no role is stored. Any failure while asking the parties mod, or a missing
        // server or party manager, ends in Resident.
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return RESIDENT;
            IServerData<?, ?> serverData = ServerData.from(server);
            if (serverData == null || serverData.getPartyManager() == null) return RESIDENT;
            IServerParty<?, ?, ?> party = serverData.getPartyManager().getPartyById(partyId);
            if (party != null && party.getOwner() != null && playerId.equals(party.getOwner().getUUID())) {
                // The owner is written back as Mayor through setRole, which also demotes any other
                // stored Mayor and saves, so the next call finds the stored entry.
                setRole(partyId, playerId, MAYOR);
                return MAYOR;
            }
        } catch (Exception ignored) {}
        return RESIDENT;
    }

    // Удобный перегруз для вызовов с IPartyAPI
    public static String getRole(IPartyAPI partyAPI, UUID playerId) {
        // Same lookup as the UUID version, but it reads the owner straight from the given party
        // object instead of going through the server's party manager.
        if (partyAPI == null || playerId == null) return RESIDENT;
        UUID partyId = partyAPI.getId();
        Map<UUID, String> roles = partyRoles.get(partyId);
        if (roles != null && roles.containsKey(playerId)) {
            return roles.get(playerId);
        }
        // fallback на проверку владельца через API
        if (partyAPI.getOwner() != null && playerId.equals(partyAPI.getOwner().getUUID())) {
            // Recorded the same way as in the UUID overload, so the owner's Mayor role is stored
            // and saved.
            setRole(partyId, playerId, MAYOR);
            return MAYOR;
        }
        return RESIDENT;
    }

    public static void setRole(UUID partyId, UUID playerId, String role) {
        // When a new Mayor is set, every other player stored as Mayor in the party becomes Deputy.
        // Example: A is Mayor, then setRole(B, "mayor") leaves A as Deputy and B as "mayor".
        if (MAYOR.equalsIgnoreCase(role)) {
            Map<UUID, String> roles = partyRoles.get(partyId);
            if (roles != null) {
                for (Map.Entry<UUID, String> entry : roles.entrySet()) {
                    if (MAYOR.equalsIgnoreCase(entry.getValue()) && !entry.getKey().equals(playerId)) {
                        entry.setValue(DEPUTY);
                    }
                }
            }
        }
        // The role string is stored as given, without checking or normalising it.
        partyRoles.computeIfAbsent(partyId, k -> new HashMap<>()).put(playerId, role);
        save();
    }

    /**
     * The old holder is not checked, and other stored Mayors are not demoted. It always returns
     * true.
     */
    public static boolean transferMayor(UUID partyId, UUID oldMayorUuid, UUID newMayorUuid) {
        Map<UUID, String> roles = partyRoles.computeIfAbsent(partyId, k -> new HashMap<>());
        roles.put(oldMayorUuid, DEPUTY);
        // Because this put comes second, passing the same player as old and new leaves that player
        // as Mayor.
        roles.put(newMayorUuid, MAYOR);
        save();
        return true;
    }

    /**
     * Also drops the player's join time and deposit. Inner maps left empty are removed so no empty
     * party entries are saved, while today's withdrawal tally is kept.
     */
    public static void removeRole(UUID partyId, UUID playerId) {
        Map<UUID, String> roles = partyRoles.get(partyId);
        if (roles != null) {
            roles.remove(playerId);
            if (roles.isEmpty()) partyRoles.remove(partyId);
        }
        Map<UUID, Long> joins = memberJoinTimes.get(partyId);
        if (joins != null) {
            joins.remove(playerId);
            if (joins.isEmpty()) memberJoinTimes.remove(partyId);
        }
        Map<UUID, Double> deposits = memberDeposits.get(partyId);
        if (deposits != null) {
            deposits.remove(playerId);
            if (deposits.isEmpty()) memberDeposits.remove(partyId);
        }
        save();
    }

    /**
     * Clears the party from every per-party map, including the PvP flags, with one save at the
     * end.
     */
    public static void removeParty(UUID partyId) {
        partyRoles.remove(partyId);
        partyCreationTimes.remove(partyId);
        partyBoards.remove(partyId);
        memberJoinTimes.remove(partyId);
        memberDeposits.remove(partyId);
        maxDailyWithdrawals.remove(partyId);
        dailyWithdrawnAmounts.remove(partyId);
        partyNames.remove(partyId);
        disableResidentPvp.remove(partyId);
        disableAllyPvp.remove(partyId);
        save();
    }

    public static long getCreationTime(UUID partyId) {
        // An unknown party gets the current time, which is not stored, so repeated calls give
        // different values.
        return partyCreationTimes.getOrDefault(partyId, System.currentTimeMillis());
    }

    public static void setCreationTime(UUID partyId, long time) {
        partyCreationTimes.put(partyId, time);
        save();
    }

    public static String getBoard(UUID partyId) {
        return partyBoards.get(partyId);
    }

    /**
     * Null or empty text deletes the board instead of storing an empty string.
     */
    public static void setBoard(UUID partyId, String message) {
        if (message == null || message.isEmpty()) {
            partyBoards.remove(partyId);
        } else {
            partyBoards.put(partyId, message);
        }
        save();
    }

    public static String getNationName(UUID partyId) {
        return partyNames.get(partyId);
    }

    /**
     * Null or empty text removes the name, so getNationName then returns null.
     */
    public static void setNationName(UUID partyId, String name) {
        if (name == null || name.isEmpty()) {
            partyNames.remove(partyId);
        } else {
            partyNames.put(partyId, name);
        }
        save();
    }

    public static void setMemberJoinTime(UUID partyId, UUID playerId, long time) {
        memberJoinTimes.computeIfAbsent(partyId, k -> new HashMap<>()).put(playerId, time);
        save();
    }

    public static long getMemberJoinTime(UUID partyId, UUID playerId) {
        Map<UUID, Long> joins = memberJoinTimes.get(partyId);
        if (joins != null && joins.containsKey(playerId)) {
            return joins.get(playerId);
        }
        // A member with no recorded join time falls back to the party's creation time, or to now
        // if that is also unknown.
        return getCreationTime(partyId);
    }

    public static void addMemberDeposit(UUID partyId, UUID playerId, double amount) {
        // Amounts add up per player: depositing 100 and then 50 gives 150. A negative amount
        // lowers the total.
        memberDeposits.computeIfAbsent(partyId, k -> new HashMap<>())
                .merge(playerId, amount, Double::sum);
        save();
    }

    public static double getMemberDeposit(UUID partyId, UUID playerId) {
        Map<UUID, Double> deposits = memberDeposits.get(partyId);
        if (deposits != null && deposits.containsKey(playerId)) {
            return deposits.get(playerId);
        }
        return 0.0;
    }

    public static double getMaxDailyWithdrawal(UUID partyId) {
        // Parties with no limit of their own may withdraw 500.0 a day.
        return maxDailyWithdrawals.getOrDefault(partyId, 500.0);
    }

    public static void setMaxDailyWithdrawal(UUID partyId, double amount) {
        // Negative limits are clamped to zero: -20 is stored as 0.0, which blocks every positive
        // withdrawal.
        maxDailyWithdrawals.put(partyId, Math.max(0, amount));
        save();
    }

    public static double getTodayWithdrawn(UUID partyId, UUID playerId) {
        // The reset check runs first, so a tally from an earlier day reads as 0.0.
        checkDayReset();
        Map<UUID, Double> map = dailyWithdrawnAmounts.get(partyId);
        return map != null ? map.getOrDefault(playerId, 0.0) : 0.0;
    }

    /**
     * This checks only the amount, not the player's role. It records nothing, so callers must call
     * recordWithdrawal after a successful withdrawal.
     */
    public static boolean canFinanceMinisterWithdraw(UUID partyId, UUID playerId, double amount) {
        checkDayReset();
        double maxLimit = getMaxDailyWithdrawal(partyId);
        double withdrawnToday = getTodayWithdrawn(partyId, playerId);
        // The limit is inclusive. With a limit of 500 and 350 already taken, 150 passes (500 <=
        // 500) but 151 fails.
        return (withdrawnToday + amount) <= maxLimit;
    }

    public static void recordWithdrawal(UUID partyId, UUID playerId, double amount) {
        checkDayReset();
        // The amount is added to the player's total for today in this party.
        dailyWithdrawnAmounts.computeIfAbsent(partyId, k -> new HashMap<>())
                .merge(playerId, amount, Double::sum);
        save();
    }

    private static void checkDayReset() {
        // The day index counts whole UTC days since the epoch, so tallies clear at midnight UTC,
        // not at the server's local midnight.
        long currentDay = System.currentTimeMillis() / (1000L * 60 * 60 * 24);
        if (lastWithdrawResetDay != currentDay) {
            lastWithdrawResetDay = currentDay;
            // Clears the tallies of every party, not only the one being asked about, and saves at
            // once so the new day index is kept.
            dailyWithdrawnAmounts.clear();
            save();
        }
    }

    /**
     * Allowed roles are Mayor, Deputy, DefenseMinister and Military, compared only against the
     * English constants.
     */
    public static boolean canParticipateInWar(UUID partyId, UUID playerId) {
        String role = getRole(partyId, playerId);
        return MAYOR.equalsIgnoreCase(role) ||
                DEPUTY.equalsIgnoreCase(role) ||
                DEFENSE_MINISTER.equalsIgnoreCase(role) ||
                MILITARY.equalsIgnoreCase(role);
    }

    /**
     * The same as canParticipateInWar, but without Military.
     */
    public static boolean canManageMilitary(UUID partyId, UUID playerId) {
        String role = getRole(partyId, playerId);
        return MAYOR.equalsIgnoreCase(role) ||
                DEPUTY.equalsIgnoreCase(role) ||
                DEFENSE_MINISTER.equalsIgnoreCase(role);
    }

    public static boolean canDeclareWar(UUID partyId, UUID playerId) {
        if (partyId == null || playerId == null) return false;
        String role = getRole(partyId, playerId);
        int priority = getRolePriority(role);
        // Priorities 1 to 4 pass: Mayor, Deputy, FinanceMinister and DefenseMinister, including
        // their aliases.
        return priority <= 4;
    }

    /**
     * Возвращает число участников нации, считающихся "не-Resident".
     * Минимум 1 (чтобы при отсутствии записей не вернуть 0).
     */
    public static int getMilitaryOrHigherCount(UUID partyId) {
        Map<UUID, String> roles = partyRoles.get(partyId);
        // A party with no stored roles still counts as one member.
        if (roles == null || roles.isEmpty()) return 1;
        int count = 0;
        for (String role : roles.values()) {
            // Only players with a stored entry are counted, and only the English "Resident" text
            // is excluded, so a stored alias counts as non-Resident.
            if (!RESIDENT.equalsIgnoreCase(role)) count++;
        }
        return Math.max(1, count);
    }

    /**
     * Возвращает число участников с ролью Military или DefenseMinister.
     * Если никто не имеет этих ролей, возвращает 0.
     */
    public static int getMilitaryCountOnly(UUID partyId) {
        // Counts only players whose stored role is Military or DefenseMinister, ignoring case. The
        // result is 0 for unknown parties.
        Map<UUID, String> roles = partyRoles.get(partyId);
        if (roles == null || roles.isEmpty()) return 0;
        int count = 0;
        for (String role : roles.values()) {
            if (MILITARY.equalsIgnoreCase(role) || DEFENSE_MINISTER.equalsIgnoreCase(role)) {
                count++;
            }
        }
        return count;
    }

    /**
     * A null or unknown party reads as PvP not disabled.
     */
    public static boolean isResidentPvpDisabled(UUID partyId) {
        if (partyId == null) return false;
        return disableResidentPvp.getOrDefault(partyId, false);
    }

    /**
     * A null party is ignored and nothing is saved.
     */
    public static void setResidentPvpDisabled(UUID partyId, boolean disabled) {
        if (partyId == null) return;
        disableResidentPvp.put(partyId, disabled);
        save();
    }

    /**
     * A null or unknown party reads as ally PvP not disabled.
     */
    public static boolean isAllyPvpDisabled(UUID partyId) {
        if (partyId == null) return false;
        return disableAllyPvp.getOrDefault(partyId, false);
    }

    public static void setAllyPvpDisabled(UUID partyId, boolean disabled) {
        if (partyId == null) return;
        disableAllyPvp.put(partyId, disabled);
        save();
    }

    /**
     * Mirrors the static maps field by field for Gson, and the field names become the JSON keys,
     * so renaming a field breaks reading existing files.
     */
    private static class RoleData {
        Map<UUID, Map<UUID, String>> partyRoles = new HashMap<>();
        Map<UUID, Long> partyCreationTimes = new HashMap<>();
        Map<UUID, String> partyBoards = new HashMap<>();
        Map<UUID, String> partyNames = new HashMap<>();
        Map<UUID, Map<UUID, Long>> memberJoinTimes = new HashMap<>();
        Map<UUID, Map<UUID, Double>> memberDeposits = new HashMap<>();
        Map<UUID, Double> maxDailyWithdrawals = new HashMap<>();
        Map<UUID, Map<UUID, Double>> dailyWithdrawnAmounts = new HashMap<>();
        Map<UUID, Boolean> disableResidentPvp = new HashMap<>();
        Map<UUID, Boolean> disableAllyPvp = new HashMap<>();
        long lastWithdrawResetDay = 0;
    }
}
