/*
 * Plays a claim session through console lines: a claim without a nation is refused, claims are
 * paid from the nation treasury at the zone price, only the mayor or a deputy may claim, and
 * unclaiming refunds into the treasury. It then reads OPAC's server data to check who owns the
 * claims and how many the owner holds.
 */
package com.yourname.opactowny;

import com.yourname.opactowny.economy.EconomyManager;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NationClaimTest extends GameTest {
    @Test
    void claimsFollowNationRulesAndArePricedByZone() {
        run("join Alice", "join Bob", "join Carol", "join Dave", "give Alice numismatics:sun 2",
                "claim Dave", "as Alice /nation create Alpha", "claim Alice");
        assertTrue(told("Dave").contains("You must be in a nation to claim land."));
        assertTrue(told("Alice").contains("A claim costs 150 coins; the treasury has 0."));

        // Worked prices: the 400 deposit minus 150 for the centre chunk leaves 250; at X=4000 the
        // zone-4 price of 50 leaves 200; Bob's centre chunk leaves 50.
        run("as Alice /nation deposit 400", "claim Alice", "move Alice 4000 64 0", "claim Alice",
                "as Alice /nation invite Bob", "as Bob /nation accept", "as Alice /nation setrank Bob Deputy",
                "as Alice /nation invite Carol", "as Carol /nation accept",
                "move Bob 16 64 0", "claim Bob", "move Carol 16 64 0", "unclaim Carol", "move Carol 32 64 0", "claim Carol");
        String alice = told("Alice");
        assertTrue(alice.contains("Chunk claimed for 150 coins. Treasury: 250."), alice);
        assertTrue(alice.contains("Chunk claimed for 50 coins. Treasury: 200."), alice);
        assertTrue(told("Bob").contains("Chunk claimed for 150 coins. Treasury: 50."));
        // Carol joined without a rank, so her claim is refused.
        assertTrue(told("Carol").contains("Only the mayor or deputy can claim land."));

        var data = ServerData.from(host.server);
        UUID aliceId = player("Alice").getUUID();
        ResourceLocation overworld = ResourceLocation.withDefaultNamespace("overworld");
        // Bob claimed in his own (player) mode; the claim went to the party, held by its owner.
        assertEquals(aliceId, data.getServerClaimsManager().get(overworld, new ChunkPos(1, 0)).playerId());
        // Three claims count for Alice: her two and Bob's at chunk 1,0, while Carol's was refused.
        assertEquals(3, data.getServerClaimsManager().getPlayerInfo(aliceId).getClaimCount());

        run("unclaim Alice");
        // Alice stands on the X=4000 chunk; the refund of 25 is half its 50-coin price, raising
        // the treasury from 50 to 75.
        assertTrue(told("Alice").contains("Chunk unclaimed, 25 coins refunded. Treasury: 75."));
        UUID partyId = data.getPartyManager().getPartyByMember(aliceId).getId();
        assertEquals(75.0, EconomyManager.getPartyBalance(partyId));
        assertEquals(2, data.getServerClaimsManager().getPlayerInfo(aliceId).getClaimCount());
    }
}
