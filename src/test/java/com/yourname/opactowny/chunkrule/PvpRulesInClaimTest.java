/*
 * Checks the pvp rule of a claimed chunk across its values, the two nation-wide pvp switches, and
 * how an active war overrides a peace zone. Attacks are run between the setup's players and judged
 * by the messages the attacker receives. The war is written as a file and then loaded into the war
 * manager.
 */
package com.yourname.opactowny.chunkrule;

import com.yourname.opactowny.network.C2SNationActionPacket;

import dev.customclaims.war.CustomClaimsWarMod;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class PvpRulesInClaimTest extends NationsInClaimGame {
    /**
     * URL-safe Base64 without padding, the encoding each text field of the war file is given in
     * here.
     */
    static String b64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void peaceZoneFriendlyFireSwitchesAndWarSides() throws Exception {
        alliedNationsWithClaim();
        // Under the default rule every attack passes without a message.
        run("attack Dave Bob", "attack Bob Alice");
        assertEquals("", told("Dave") + told("Bob"));

        // With pvp off, Bob attacking his own mayor and the ally Carol attacking Bob are both
        // stopped, while Dave, in no nation, is told nothing.
        run("as Alice /chunkrule pvp off", "attack Bob Alice", "attack Carol Bob", "attack Dave Bob");
        assertEquals("You cannot hurt allies.\n", told("Bob"));
        assertEquals("You cannot hurt allies.\n", told("Carol"));
        assertEquals("", told("Dave"));

        run("as Alice /chunkrule pvp peace", "attack Dave Bob");
        assertEquals("PvP is not allowed in this zone.\n", told("Dave"));
        // The rule check itself also refuses Dave pvp at chunk 0,0.
        assertFalse(ChunkRuleManager.isPlayerAllowed(player("Dave"), player("Dave").serverLevel(), new ChunkPos(0, 0), "pvp"));

        // The switches of the nation settings screen, under PvP on.
        run("as Alice /chunkrule pvp on");
        // Turning resident pvp off stops Bob hitting Alice, but the ally Carol can still hit Bob
        // until the ally switch follows.
        PacketDistributor.sendToServer(new C2SNationActionPacket(player("Alice").getUUID(), "SET_RESIDENT_PVP", "true"));
        run("attack Bob Alice", "attack Carol Bob");
        assertEquals("PvP between residents is off.\n", told("Bob"));
        assertEquals("", told("Carol"));
        PacketDistributor.sendToServer(new C2SNationActionPacket(player("Alice").getUUID(), "SET_ALLY_PVP", "true"));
        run("attack Carol Bob");
        assertEquals("PvP with allies is off.\n", told("Carol"));

        // An active war of Dave against Alice over Alpha's peace-zone chunk 1,0: only the two sides may fight there.
        Path wars = host.server.getWorldPath(LevelResource.ROOT).resolve("opactowny/war/wars.dat");
        Files.createDirectories(wars.getParent());
        // One line, with its fields split by | and the chunk written as dimension, x and z after a
        // comma.
        Files.writeString(wars, "ACTIVE|" + b64("player:" + player("Dave").getUUID()) + "|" + b64("player:" + player("Alice").getUUID())
                + "|0|0|" + b64("minecraft:overworld") + ",1,0\n");
        // The file is written after the server started, so the war manager must load it again
        // before it sees the war.
        CustomClaimsWarMod.services().warManager().load(host.server);
        // At x 20 all three stand in chunk 1,0, which Alice claims and makes a peace zone.
        run("move Alice 20 64 0", "move Bob 20 64 0", "move Dave 20 64 0", "claim Alice", "as Alice /chunkrule pvp peace");
        // Reading Alice's messages clears her claim and rule replies, so the next check sees only
        // replies to attacks.
        told("Alice");
        run("attack Dave Alice", "attack Alice Dave", "attack Bob Dave");
        assertEquals("", told("Dave") + told("Alice"));
        // Bob belongs to Alice's nation but is not a side of the war, so the peace zone still
        // stops him.
        assertEquals("PvP is not allowed in this zone.\n", told("Bob"));
    }
}
