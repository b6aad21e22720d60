/*
 * Writes an active war between Red and Blue straight into the world's war file and loads it as
 * server start does, then checks the locks it brings. Red cannot lose members, disband, claim or
 * unclaim. Its war chunk lets both sides use doors and fight but holds an outsider to the chunk
 * rules, and each side's death is counted once.
 */
package dev.customclaims.war;

import com.yourname.opactowny.GameTest;

import dev.customclaims.core.api.model.ChunkPosKey;
import dev.customclaims.war.model.WarData;
import dev.customclaims.war.service.WarManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.UUID;

import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WarFromWorldDataTest extends GameTest {
    /**
     * Overworld chunk 0, 0, holding Alice's first claim at block 8, 8 and named in the war line
     * below.
     */
    private static final ChunkPosKey WAR_CHUNK = new ChunkPosKey("minecraft:overworld", 0, 0);

    private static String enc(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static UUID party(String name) {
        return ServerData.from(host.server).getPartyManager().getPartyByMember(player(name).getUUID()).getId();
    }

    @Test
    void aStoredWarLocksTheNationsAndOpensItsChunkToBothSides() throws Exception {
        run("join Alice op", "join Bob", "join Carol", "join Dave",
                "give Alice numismatics:sun 64", "as Alice /nation create Red", "as Alice /nation deposit 1000",
                "move Alice 8 64 8", "claim Alice", "move Alice 24 64 8", "claim Alice", "move Alice 8 64 8",
                "as Alice /chunkrule set pvp DENY_ALL", "as Alice /nation invite Carol", "as Carol /nation accept",
                "give Bob numismatics:sun 64", "as Bob /nation create Blue");
        UUID red = party("Alice"), blue = party("Bob");
        // The war file in the world folder, in WarManager's line format; the second line is malformed.
        Path file = host.server.getWorldPath(LevelResource.ROOT).resolve("opactowny/war/wars.dat");
        Files.createDirectories(file.getParent());
        // Fields split by |: state ACTIVE, the encoded party keys of Red then Blue, two numeric
        // fields at 0, then the encoded dimension with chunk x and z after commas.
        Files.writeString(file, "ACTIVE|" + enc("party:" + red) + "|" + enc("party:" + blue) + "|0|0|"
                + enc("minecraft:overworld") + ",0,0\nACTIVE|broken\n");
        WarManager wars = CustomClaimsWarMod.services().warManager();
        wars.load(host.server); // as the server start does
        assertTrue(wars.isPartyInActiveWar(red) && wars.isPartyInActiveWar(blue) && wars.findByChunk(WAR_CHUNK).isPresent());
        // Chunk 1, 0 (block 24 over 16, rounded down) is Red's second claim yet not at war, so
        // only the chunk named in the file is; the broken second line did not stop the good one
        // loading.
        assertFalse(wars.isPartyInActiveWar(UUID.randomUUID()) || wars.findByChunk(new ChunkPosKey("minecraft:overworld", 1, 0)).isPresent());
        // Reading the pending messages clears them, so each check below sees only replies to the
        // next commands.
        for (String name : new String[] {"Alice", "Bob", "Carol"}) told(name);

        run("as Carol /nation leave");
        assertTrue(told("Carol").contains("You cannot leave during a war."));
        run("key N", "button ✕");
        assertTrue(told("Alice").contains("You cannot kick members during a war."));
        run("button Disband Nation", "button Disband");
        assertTrue(told("Alice").contains("You cannot disband during a war."));
        assertEquals(red, party("Carol"));
        run("move Alice 40 64 8", "claim Alice");
        assertTrue(told("Alice").contains("You cannot claim land during a war."));
        // Chunk 1, 0 gets the general war lock, while the war chunk 0, 0 below gets its own
        // message.
        run("move Alice 24 64 8", "unclaim Alice");
        assertTrue(told("Alice").contains("You cannot unclaim land during a war."));
        run("move Alice 8 64 8", "unclaim Alice");
        assertTrue(told("Alice").contains("This chunk is part of a war and cannot be unclaimed."));

        // Both sides use doors and fight in the war chunk; an outsider is held to the chunk rules.
        run("move Bob 8 64 8", "move Dave 8 64 8",
                "rightclick Bob 4 64 4 minecraft:oak_door", "rightclick Dave 4 64 4 minecraft:oak_door",
                "attack Bob Alice", "attack Carol Bob", "attack Dave Alice");
        // Bob and Carol are told nothing, so their doors and hits went through; Dave, in no
        // nation, meets the DENY_ALL rule Alice set on this chunk.
        assertEquals("", told("Bob") + told("Carol"));
        String dave = told("Dave");
        assertTrue(dave.contains("Not allowed here: Doors") && dave.contains("PvP is not allowed in this zone."));

        // Deaths reach the war: one per side; a death outside the war counts nothing.
        run("kill Alice Bob", "kill Bob Alice", "kill Dave");
        WarData war = wars.findByChunk(WAR_CHUNK).orElseThrow();
        assertEquals(1, war.attackerDeaths());
        assertEquals(1, war.defenderDeaths());
        // Loading again gives an equal record, so the death counts survive a reload.
        wars.load(host.server);
        assertEquals(war, wars.findByChunk(WAR_CHUNK).orElseThrow());
    }
}
