/*
 * Keeps per-chunk access rules for actions such as doors, chests, breaking, placing and PvP, and
 * decides whether a player may perform one of those actions in a chunk. Rules live in one static
 * map keyed by dimension and chunk coordinates. load must run before save can write anything,
 * because save returns early while the data file is unset. setRule and clearChunkRules change the
 * map and save the whole map each time. isPlayerAllowed combines the stored rule with OpenPAC
 * claim and party lookups, RoleManager roles and NationRelationManager relations. The remaining
 * helpers cycle, parse and display rule values for commands or menus.
 */
package com.yourname.opactowny.chunkrule;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.yourname.opactowny.nation.NationRelationManager;
import com.yourname.opactowny.roles.RoleManager;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.storage.LevelResource;

import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;
import xaero.pac.common.server.api.OpenPACServerAPI;
import xaero.pac.common.server.claims.player.api.IServerPlayerClaimInfoAPI;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

/**
 * All state is static and shared by every caller; nothing here synchronizes access to the map.
 */
public class ChunkRuleManager {
    /**
     * Pretty printing keeps the saved JSON readable for hand editing; the same instance both reads
     * and writes the file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    // Chunk key ("dimension:chunkX:chunkZ") → map of rule action (e.g. "doors", "place") → category ("ALL", "ALLIES", ...)
    private static Map<String, Map<String, String>> chunkRules = new HashMap<>();
    /**
     * Stays null until load runs, and save checks for that.
     */
    private static File dataFile;

    // Keys for actions
    public static final String RULE_DOORS = "doors";
    public static final String RULE_BUTTONS = "buttons";
    public static final String RULE_INTERACT = "interact";
    public static final String RULE_CHESTS = "chests";
    public static final String RULE_BREAK = "break";
    public static final String RULE_PLACE = "place";
    public static final String RULE_PVP = "pvp";

    // Categories
    public static final String CAT_ALL = "ALL";
    public static final String CAT_ALLIES = "ALLIES";
    public static final String CAT_RESIDENT = "RESIDENT";
    public static final String CAT_MILITARY = "MILITARY";
    public static final String CAT_MINISTERS = "MINISTERS";
    public static final String CAT_DENY = "DENY";
    public static final String CAT_DENY_ALL = "DENY_ALL";
    
    // Other rule values
    public static final String VAL_ALLOW = "ALLOW";
    public static final String VAL_DEFAULT = "DEFAULT";

    /**
     * Lists the lowercase action keys; other methods compare against these after lowercasing their
     * input.
     */
    public static final List<String> VALID_RULES = List.of(RULE_DOORS, RULE_CHESTS, RULE_BREAK, RULE_PLACE, RULE_BUTTONS, RULE_INTERACT, RULE_PVP);
    /**
     * DENY_ALL is left out here and is reached only through the PvP branches of getNextCategory
     * and parseRuleValue.
     */
    public static final List<String> ACTION_CATEGORIES = List.of(CAT_ALL, CAT_ALLIES, CAT_RESIDENT, CAT_MILITARY, CAT_MINISTERS, CAT_DENY);

    /**
     * Replaces the whole in-memory map with the file's contents, so rules set before this call are
     * dropped. An IOException is only printed and leaves an empty map.
     */
    public static void load(MinecraftServer server) {
        // The data folder is created under the world root, so each world keeps its own rule file.
        File dataDir = server.getWorldPath(LevelResource.ROOT).resolve("opactowny").toFile();
        if (!dataDir.exists()) dataDir.mkdirs();
        
        dataFile = new File(dataDir, "chunk_rules.json");
        // A missing file, or JSON that parses to null, such as an empty file, leaves no rules.
        chunkRules = new HashMap<>();
        if (dataFile.exists()) {
            try (FileReader reader = new FileReader(dataFile)) {
                Type type = new TypeToken<Map<String, Map<String, String>>>(){}.getType();
                Map<String, Map<String, String>> loaded = GSON.fromJson(reader, type);
                if (loaded != null) {
                    chunkRules = loaded;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the full map, not only the changed entry, so every setRule or clearChunkRules call
     * costs a full file write. Failures are printed, and the map in memory is kept either way.
     */
    public static void save() {
        if (dataFile == null) return;
        // Written to a temporary file first and then moved over the old one, so a stop
        // mid-write leaves the old file whole.
        File tmpFile = new File(dataFile.getPath() + ".tmp");
        try (FileWriter writer = new FileWriter(tmpFile)) {
            GSON.toJson(chunkRules, writer);
            writer.close();
            Files.move(tmpFile.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the map key from the dimension id and chunk coordinates; for example, the overworld
     * at chunk 3, -2 gives "minecraft:overworld:3:-2".
     */
    public static String getRuleKey(ResourceLocation dimension, int chunkX, int chunkZ) {
        return dimension.toString() + ":" + chunkX + ":" + chunkZ;
    }

    /**
     * Convenience overload that takes the dimension and the chunk coordinates from the live level
     * and position.
     */
    public static String getRule(ServerLevel level, ChunkPos pos, String rule) {
        return getRule(level.dimension().location(), pos.x, pos.z, rule);
    }

    /**
     * Looks up the action name in lowercase and returns the stored value in uppercase. A chunk
     * with no entry, or no entry for this action, gives DEFAULT, so callers never get null.
     */
    public static String getRule(ResourceLocation dimension, int chunkX, int chunkZ, String rule) {
        String key = getRuleKey(dimension, chunkX, chunkZ);
        Map<String, String> rules = chunkRules.get(key);
        if (rules != null && rules.containsKey(rule.toLowerCase(Locale.ROOT))) {
            return rules.get(rule.toLowerCase(Locale.ROOT)).toUpperCase(Locale.ROOT);
        }
        return VAL_DEFAULT;
    }

    /**
     * Names are stored lowercase and values uppercase, matching how getRule reads them. The value
     * is stored as given, after uppercasing, so callers that want aliases mapped should pass it
     * through parseRuleValue first.
     */
    public static void setRule(ResourceLocation dimension, int chunkX, int chunkZ, String rule, String value) {
        String key = getRuleKey(dimension, chunkX, chunkZ);
        String ruleName = rule.toLowerCase(Locale.ROOT);
        String valUpper = value.toUpperCase(Locale.ROOT);

        // Setting DEFAULT deletes the entry instead of storing it. A chunk left with no rules
        // loses its key entirely, which keeps empty maps out of the saved file.
        if (VAL_DEFAULT.equals(valUpper)) {
            if (chunkRules.containsKey(key)) {
                chunkRules.get(key).remove(ruleName);
                if (chunkRules.get(key).isEmpty()) {
                    chunkRules.remove(key);
                }
            }
        } else {
            chunkRules.computeIfAbsent(key, k -> new HashMap<>()).put(ruleName, valUpper);
        }
        save();
    }

    /**
     * Drops every rule of one chunk at once, which returns all of its actions to DEFAULT
     * behaviour.
     */
    public static void clearChunkRules(ResourceLocation dimension, int chunkX, int chunkZ) {
        String key = getRuleKey(dimension, chunkX, chunkZ);
        chunkRules.remove(key);
        save();
    }

    /**
     * Returns a copy, so callers can change the result without touching the stored rules. A chunk
     * without rules gives an empty map.
     */
    public static Map<String, String> getChunkRules(ResourceLocation dimension, int chunkX, int chunkZ) {
        String key = getRuleKey(dimension, chunkX, chunkZ);
        Map<String, String> rules = chunkRules.get(key);
        if (rules == null) return Collections.emptyMap();
        return new HashMap<>(rules);
    }

    /**
     * Проверяет, заприватен ли данный чанк OpenPAC
     */
    public static boolean isChunkClaimed(ServerLevel level, ChunkPos chunkPos) {
        // Any exception from the OpenPAC API, for example before it is available, counts as
        // unclaimed, which makes isPlayerAllowed allow the action.
        try {
            OpenPACServerAPI api = OpenPACServerAPI.get(level.getServer());
            return api.getServerClaimsManager().get(level.dimension().location(), chunkPos) != null;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Проверяет, разрешает ли текущий чанк игроку совершить действие ключа action
     */
    public static boolean isPlayerAllowed(ServerPlayer player, ServerLevel level, ChunkPos chunkPos, String action) {
        // Operator permission level 2 or higher skips every rule below.
        if (player.hasPermissions(2)) return true; // Admins bypass all rules

        if (!isChunkClaimed(level, chunkPos)) {
            return true; // Unclaimed chunks are unrestricted
        }

        // The party lookup and the rule lookup both happen before any branching, because each
        // branch below needs both values.
        UUID chunkPartyId = getChunkPartyId(level, chunkPos);
        String ruleValue = getRule(level, chunkPos, action);

        // This branch covers a claimed chunk whose owner has no party. For PvP, anything except
        // DENY or DENY_ALL allows it, so DEFAULT allows PvP. Other actions are allowed only when
        // the rule is ALL or ALLOW.
        if (chunkPartyId == null) {
            if (RULE_PVP.equalsIgnoreCase(action)) {
                return !CAT_DENY.equalsIgnoreCase(ruleValue) && !"DENY".equalsIgnoreCase(ruleValue) && !CAT_DENY_ALL.equalsIgnoreCase(ruleValue);
            }
            return CAT_ALL.equalsIgnoreCase(ruleValue) || VAL_ALLOW.equalsIgnoreCase(ruleValue);
        }

        UUID playerPartyId = getPlayerPartyId(player);

        // PvP in party land follows the same rule: DEFAULT, ALLOW or any category other than DENY
        // and DENY_ALL allows combat, for any player.
        if (RULE_PVP.equalsIgnoreCase(action)) {
            return !CAT_DENY.equalsIgnoreCase(ruleValue) && !"DENY".equalsIgnoreCase(ruleValue) && !CAT_DENY_ALL.equalsIgnoreCase(ruleValue);
        }

        // With no rule set, only members of the owning party may act. A party-less player always
        // fails here, because playerPartyId is null.
        if (VAL_DEFAULT.equalsIgnoreCase(ruleValue)) {
            return playerPartyId != null && playerPartyId.equals(chunkPartyId);
        }

        // Mayor and deputy of the owning party bypass category checks
        if (playerPartyId != null && playerPartyId.equals(chunkPartyId)) {
            // The role is looked up in the chunk's party, which is also the player's own party
            // here.
            String role = RoleManager.getRole(chunkPartyId, player.getUUID());
            if ("Mayor".equalsIgnoreCase(role) || "Deputy".equalsIgnoreCase(role)) {
                return true;
            }
        }

        // Match category
        return checkCategoryMatch(player, playerPartyId, chunkPartyId, ruleValue);
    }

    /**
     * Turns a category into a yes or no. ALL and ALLOW admit anyone. ALLIES admits the owning
     * party and parties that NationRelationManager reports as ALLY. RESIDENT admits owning-party
     * members only. MILITARY and MINISTERS also need a matching role in the owning party. DENY,
     * DENY_ALL and any unknown value fall through to false.
     */
    private static boolean checkCategoryMatch(ServerPlayer player, UUID playerPartyId, UUID chunkPartyId, String ruleValue) {
        String upper = ruleValue.toUpperCase(Locale.ROOT);
        if (CAT_ALL.equals(upper) || VAL_ALLOW.equals(upper)) return true;

        if (CAT_ALLIES.equals(upper)) {
            if (playerPartyId != null) {
                if (playerPartyId.equals(chunkPartyId)) return true;
                return NationRelationManager.getRelation(playerPartyId, chunkPartyId) == NationRelationManager.RelationType.ALLY;
            }
            return false;
        }

        if (CAT_RESIDENT.equals(upper)) {
            return playerPartyId != null && playerPartyId.equals(chunkPartyId);
        }

        // Deputy and Mayor appear in both role lists, though isPlayerAllowed has already returned
        // true for them before this method runs.
        if (CAT_MILITARY.equals(upper)) {
            if (playerPartyId != null && playerPartyId.equals(chunkPartyId)) {
                String role = RoleManager.getRole(chunkPartyId, player.getUUID());
                return "Military".equalsIgnoreCase(role) || "DefenseMinister".equalsIgnoreCase(role) ||
                       "Deputy".equalsIgnoreCase(role) || "Mayor".equalsIgnoreCase(role);
            }
            return false;
        }

        if (CAT_MINISTERS.equals(upper)) {
            if (playerPartyId != null && playerPartyId.equals(chunkPartyId)) {
                String role = RoleManager.getRole(chunkPartyId, player.getUUID());
                return "FinanceMinister".equalsIgnoreCase(role) || "DefenseMinister".equalsIgnoreCase(role) ||
                       "Deputy".equalsIgnoreCase(role) || "Mayor".equalsIgnoreCase(role);
            }
            return false;
        }

        return false;
    }

    /**
     * Maps a claimed chunk to the party behind it. If the claim owner's info is marked as party
     * owned, the party is looked up by owner, otherwise by membership. Gives null for an unclaimed
     * chunk, a claim owner without a party, or any API exception.
     */
    public static UUID getChunkPartyId(ServerLevel level, ChunkPos chunkPos) {
        try {
            OpenPACServerAPI api = OpenPACServerAPI.get(level.getServer());
            IPlayerChunkClaimAPI claim = api.getServerClaimsManager().get(level.dimension().location(), chunkPos);
            if (claim == null) return null;

            IServerPlayerClaimInfoAPI playerInfo = api.getServerClaimsManager().getPlayerInfo(claim.getPlayerId());
            IServerPartyAPI party;
            if (playerInfo != null && playerInfo.isPartyOwned()) {
                party = api.getPartyManager().getPartyByOwner(claim.getPlayerId());
            } else {
                party = api.getPartyManager().getPartyByMember(claim.getPlayerId());
            }

            if (party == null) return null;
            return party.getId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives the party the player belongs to, or null when they have none or the API throws.
     */
    public static UUID getPlayerPartyId(ServerPlayer player) {
        try {
            OpenPACServerAPI api = OpenPACServerAPI.get(player.server);
            IServerPartyAPI party = api.getPartyManager().getPartyByMember(player.getUUID());
            if (party == null) return null;
            return party.getId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getNextCategory(String action, String current) {
        return getNextCategory(action, current, false);
    }

    /**
     * For PvP, admins cycle ALLOW to DENY to DENY_ALL and back to ALLOW, and DEFAULT or any other
     * value moves to DENY. Others only toggle: DENY or DENY_ALL moves to ALLOW, and anything else
     * moves to DENY. So a non-admin pressing once on DENY_ALL clears the peace setting.
     */
    public static String getNextCategory(String action, String current, boolean isAdmin) {
        if (RULE_PVP.equalsIgnoreCase(action)) {
            if (isAdmin) {
                // Admin cycle: ALLOW → DENY → DENY_ALL → ALLOW
                if (CAT_DENY_ALL.equalsIgnoreCase(current) || "DENY_ALL".equalsIgnoreCase(current)) return VAL_ALLOW;
                if (CAT_DENY.equalsIgnoreCase(current) || "DENY".equalsIgnoreCase(current) || "OFF".equalsIgnoreCase(current)) return CAT_DENY_ALL;
                return CAT_DENY;
            } else {
                if (CAT_DENY.equalsIgnoreCase(current) || "DENY".equalsIgnoreCase(current) || CAT_DENY_ALL.equalsIgnoreCase(current)) return VAL_ALLOW;
                return CAT_DENY;
            }
        }

        // For other actions, the order is DEFAULT, ALL, ALLIES, RESIDENT, MILITARY, MINISTERS,
        // DENY. For example, RESIDENT at index 3 gives MILITARY, and DENY at index 6 wraps to (6 +
        // 1) % 7 = 0, which is DEFAULT.
        List<String> list = List.of(VAL_DEFAULT, CAT_ALL, CAT_ALLIES, CAT_RESIDENT, CAT_MILITARY, CAT_MINISTERS, CAT_DENY);
        int idx = list.indexOf(current.toUpperCase(Locale.ROOT));
        // An unknown value, including ALLOW or DENY_ALL, is treated as DEFAULT, so the next value
        // is ALL.
        if (idx == -1) idx = 0;
        int next = (idx + 1) % list.size();
        return list.get(next);
    }

    /**
     * PvP values collapse into three labels: peace for DENY_ALL or PEACE, protect for DENY or OFF,
     * and allow for everything else, including null and DEFAULT. Other actions use the category
     * label.
     */
    public static Component getRuleDisplayComponent(String action, String cat) {
        if (RULE_PVP.equalsIgnoreCase(action)) {
            if (cat == null) return Component.translatable("chunkrule.opactowny.pvp.allow");
            String upper = cat.toUpperCase(Locale.ROOT);
            if (CAT_DENY_ALL.equals(upper) || "DENY_ALL".equals(upper) || "PEACE".equals(upper)) {
                return Component.translatable("chunkrule.opactowny.pvp.peace");
            }
            if (CAT_DENY.equals(upper) || "DENY".equals(upper) || "OFF".equals(upper)) {
                return Component.translatable("chunkrule.opactowny.pvp.protect");
            }
            return Component.translatable("chunkrule.opactowny.pvp.allow");
        }

        return getCategoryDisplayComponent(cat);
    }

    public static Component getCategoryDisplayComponent(String cat) {
        if (cat == null) return Component.translatable("chunkrule.opactowny.cat.default");
        // ALLOW shares the ALL label, and LEADERS shares the DENY label. Unknown values fall back
        // to the default label.
        MutableComponent component = switch (cat.toUpperCase(Locale.ROOT)) {
            case CAT_ALL, VAL_ALLOW -> Component.translatable("chunkrule.opactowny.cat.all");
            case CAT_ALLIES -> Component.translatable("chunkrule.opactowny.cat.allies");
            case CAT_RESIDENT -> Component.translatable("chunkrule.opactowny.cat.resident");
            case CAT_MILITARY -> Component.translatable("chunkrule.opactowny.cat.military");
            case CAT_MINISTERS -> Component.translatable("chunkrule.opactowny.cat.ministers");
            case CAT_DENY, "LEADERS" -> Component.translatable("chunkrule.opactowny.cat.deny");
            case CAT_DENY_ALL -> Component.translatable("chunkrule.opactowny.cat.deny_all");
            default -> Component.translatable("chunkrule.opactowny.cat.default");
        };
        return component;
    }

    public static Component getActionDisplayComponent(String action) {
        // An unknown action is shown as its raw text instead of a translation key.
        MutableComponent component = switch (action.toLowerCase(Locale.ROOT)) {
            case RULE_DOORS -> Component.translatable("chunkrule.opactowny.action.doors");
            case RULE_CHESTS -> Component.translatable("chunkrule.opactowny.action.chests");
            case RULE_BREAK -> Component.translatable("chunkrule.opactowny.action.break");
            case RULE_PLACE -> Component.translatable("chunkrule.opactowny.action.place");
            case RULE_BUTTONS -> Component.translatable("chunkrule.opactowny.action.buttons");
            case RULE_INTERACT -> Component.translatable("chunkrule.opactowny.action.interact");
            case RULE_PVP -> Component.translatable("chunkrule.opactowny.action.pvp");
            default -> Component.literal(action);
        };
        return component;
    }

    /**
     * getString resolves the component to plain text on the server side, which suits logs or chat
     * text built from strings.
     */
    public static String getRuleDisplayName(String action, String cat) {
        return getRuleDisplayComponent(action, cat).getString();
    }

    public static String getCategoryDisplayName(String cat) {
        return getCategoryDisplayComponent(cat).getString();
    }

    public static String getActionDisplayName(String action) {
        return getActionDisplayComponent(action).getString();
    }

    /**
     * Maps free-typed input, trimmed and uppercased, to one canonical value. English and
     * other-language aliases both count, so "ally" becomes ALLIES and "on" becomes ALL. Null or
     * anything unrecognised becomes DEFAULT, which setRule treats as deleting the rule.
     */
    public static String parseRuleValue(String input) {
        if (input == null) return VAL_DEFAULT;
        String s = input.trim().toUpperCase(Locale.ROOT);
        return switch (s) {
            // ALLOW is turned into ALL here, so values set through this parser never store ALLOW,
            // unlike the PvP cycle in getNextCategory.
            case CAT_ALL, "ВСЕ", "EVERYONE", VAL_ALLOW, "TRUE", "ON" -> CAT_ALL;
            case CAT_ALLIES, "СОЮЗНИКИ", "ALLY", "СОЮЗ" -> CAT_ALLIES;
            case CAT_RESIDENT, "RESIDENTS", "ГРАЖДАНИН", "ГРАЖДАНЕ", "CITIZEN" -> CAT_RESIDENT;
            case CAT_MILITARY, "ВОЕННЫЕ", "ТОЛЬКО ВОЕННЫЕ", "SOLDIER" -> CAT_MILITARY;
            case CAT_MINISTERS, "МИНИСТРЫ", "MINISTER" -> CAT_MINISTERS;
            case CAT_DENY_ALL, "PEACE", "NO_PVP", "МИР", "МИРНАЯ ЗОНА", "ВЫКЛ ДЛЯ ВСЕХ" -> CAT_DENY_ALL;
            // LEADERS and MAYOR map to DENY, which still lets the owning party's Mayor and Deputy
            // through, because isPlayerAllowed checks those roles before the category.
            case CAT_DENY, "FALSE", "OFF", "ЗАПРЕЩЕНО", "LEADERS", "MAYOR" -> CAT_DENY;
            default -> VAL_DEFAULT;
        };
    }
}
