/*
 * Stores one-directional relations between parties as source party to target party to relation
 * name, saved as pretty-printed JSON in opactowny/nation_relations.json under the world root. save
 * does nothing until load has set the file path, so load has to run first. getRelation reads both
 * directions together and lets ENEMY win over ALLY. setRelation changes one direction and saves
 * the file. It then adjusts the party mod's ally list for the source party and notifies the online
 * members of both parties. removeParty deletes every entry that involves a party.
 */
package com.yourname.opactowny.nation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.yourname.opactowny.roles.RoleManager;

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

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

public class NationRelationManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until load runs.
     */
    private static File dataFile;

    /**
     * Each constant holds two translation keys, one for a short tag and one for a display name,
     * and resolves them on each call.
     */
    public enum RelationType {
        ALLY("relation.opactowny.ally", "relation.opactowny.ally.name"),
        ENEMY("relation.opactowny.enemy", "relation.opactowny.enemy.name"),
        NEUTRAL("relation.opactowny.neutral", "relation.opactowny.neutral.name");

        private final String tagKey;
        private final String nameKey;

        RelationType(String tagKey, String nameKey) {
            this.tagKey = tagKey;
            this.nameKey = nameKey;
        }

        public String getTag() { return getTagComp().getString(); }
        public String getDisplayName() { return getDisplayNameComp().getString(); }

        public Component getTagComp() { return Component.translatable(tagKey); }
        public Component getDisplayNameComp() { return Component.translatable(nameKey); }
    }

    /**
     * Values are enum names stored as strings. NEUTRAL is never written: a missing entry means
     * neutral.
     */
    private static Map<UUID, Map<UUID, String>> relations = new HashMap<>();

    public static void load(MinecraftServer server) {
        File dataDir = server.getWorldPath(LevelResource.ROOT).resolve("opactowny").toFile();
        if (!dataDir.exists()) dataDir.mkdirs();
        dataFile = new File(dataDir, "nation_relations.json");
        // Cleared before reading, so a missing file leaves no entries from an earlier load.
        relations = new HashMap<>();

        if (dataFile.exists()) {
            try (FileReader reader = new FileReader(dataFile)) {
                // A TypeToken carries the nested generic type, so Gson builds UUID-keyed maps.
                Type type = new TypeToken<Map<UUID, Map<UUID, String>>>() {}.getType();
                Map<UUID, Map<UUID, String>> loaded = GSON.fromJson(reader, type);
                // An empty file yields null and leaves the map empty. A read error also does.
                if (loaded != null) relations = loaded;
            } catch (IOException e) { e.printStackTrace(); }
        }
    }

    public static void save() {
        if (dataFile == null) return;
        // Written to a temporary file first and then moved over the old one, so a stop
        // mid-write leaves the old file whole.
        File tmpFile = new File(dataFile.getPath() + ".tmp");
        try (FileWriter writer = new FileWriter(tmpFile)) {
            GSON.toJson(relations, writer);
            // Closed explicitly so the data is flushed before the move; the later close by
            // try-with-resources has no further effect.
            writer.close();
            // If the move throws, including when an atomic move is not possible, the exception is
            // printed and the previous file is left in place.
            Files.move(tmpFile.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Example: A→B ALLY and B→A ENEMY gives ENEMY, because both ENEMY checks run before any ALLY
     * check. A one-sided ALLY is enough for ALLY. Null IDs give NEUTRAL, and a party compared with
     * itself is ALLY.
     */
    public static RelationType getRelation(UUID partyId1, UUID partyId2) {
        if (partyId1 == null || partyId2 == null) return RelationType.NEUTRAL;
        if (partyId1.equals(partyId2)) return RelationType.ALLY;

        Map<UUID, String> party1Rel = relations.get(partyId1);
        if (party1Rel != null && "ENEMY".equals(party1Rel.get(partyId2))) return RelationType.ENEMY;

        Map<UUID, String> party2Rel = relations.get(partyId2);
        if (party2Rel != null && "ENEMY".equals(party2Rel.get(partyId1))) return RelationType.ENEMY;

        if (party1Rel != null && "ALLY".equals(party1Rel.get(partyId2))) return RelationType.ALLY;
        if (party2Rel != null && "ALLY".equals(party2Rel.get(partyId1))) return RelationType.ALLY;

        return RelationType.NEUTRAL;
    }

    public static void setRelation(MinecraftServer server, UUID sourcePartyId, UUID targetPartyId, RelationType newRelation) {
        // Null IDs or a party paired with itself are ignored, so a party never stores a relation
        // to itself.
        if (sourcePartyId == null || targetPartyId == null || sourcePartyId.equals(targetPartyId)) return;

        Map<UUID, String> partyRel = relations.computeIfAbsent(sourcePartyId, k -> new HashMap<>());
        // NEUTRAL deletes the entry; the source's inner map stays, even when empty.
        if (newRelation == RelationType.NEUTRAL) partyRel.remove(targetPartyId);
        else partyRel.put(targetPartyId, newRelation.name());

        // Saved before any party lookup, so a failure below does not undo the stored change.
        save();

        // Exceptions here are swallowed; the stored relation and the file are already updated.
        try {
            IServerData<?, ?> serverData = ServerData.from(server);
            Object partyObj = serverData.getPartyManager().getPartyById(sourcePartyId);
            if (partyObj instanceof IServerPartyAPI sourceParty) {
                // ENEMY and NEUTRAL both remove the target from the source's ally list. Only the
                // source side changes, so a two-way alliance needs a second call with the IDs
                // swapped.
                if (newRelation == RelationType.ALLY) sourceParty.addAllyParty(targetPartyId);
                else sourceParty.removeAllyParty(targetPartyId);

                String sourceName = RoleManager.getNationName(sourcePartyId);
                if (sourceName == null || sourceName.isEmpty()) sourceName = sourceParty.getDefaultName();
                String targetName = RoleManager.getNationName(targetPartyId);
                // Target name order: nation name, then the party's default name, then the
                // translated fallback when the party is not found.
                if (targetName == null || targetName.isEmpty()) {
                    Object targetPartyObj = serverData.getPartyManager().getPartyById(targetPartyId);
                    if (targetPartyObj instanceof IServerPartyAPI tp) targetName = tp.getDefaultName();
                    else targetName = Component.translatable("gui.opactowny.nation.default_name").getString();
                }

                Component notification = Component.translatable(
                        "msg.opactowny.relation.status_changed", sourceName, newRelation.getDisplayNameComp(), targetName);

                sourceParty.getOnlineMemberStream().forEach(p -> p.sendSystemMessage(notification));

                // Both parties' online members receive the same message.
                Object targetPartyObj = serverData.getPartyManager().getPartyById(targetPartyId);
                if (targetPartyObj instanceof IServerPartyAPI targetParty) {
                    targetParty.getOnlineMemberStream().forEach(p -> p.sendSystemMessage(notification));
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Menghapus party dari sistem relasi
     */
    public static void removeParty(UUID partyId) {
        if (partyId == null) return;
        relations.remove(partyId);
        // Also removes every entry that other parties hold toward this party, so getRelation reads
        // it as neutral from both directions.
        for (Map<UUID, String> relMap : relations.values()) {
            relMap.remove(partyId);
        }
        save();
    }

}
