/*
 * Runs the whole debt lifecycle on a live server with the config periods shortened. The admin tax
 * leaves Alpha 8 coins short, and during the grace period that debt blocks both withdrawals and
 * new claims. Once grace has passed, one decay step takes a claimed chunk. The next step disbands
 * the nation, clears its debt and removes its claims, and players outside it such as Bob are told,
 * while Beta stays. The config file is edited between stop and restart, so the new values are read
 * at start-up.
 */
package com.yourname.opactowny.economy;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yourname.opactowny.GameTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.loading.Host;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NationDebtTest extends GameTest {
    @Test
    void unpaidTaxDecaysChunksAfterGraceThenDisbands() throws Exception {
        // The admin shortens the debt periods in the written config and restarts on the same world.
        Path world = host.server.getWorldPath(LevelResource.ROOT);
        host.stop();
        Path file = world.resolve("opactowny/nation_config.json");
        JsonObject config = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        config.addProperty("debtGracePeriodDays", 0.00002); // 1.7 s
        config.addProperty("debtChunkDecayHours", 0.0001); // 0.36 s
        Files.writeString(file, config.toString());
        host = Host.start(world);
        // Alpha's 300 coins pay for two claims at 150 each near the centre, leaving the treasury
        // empty. Beta's one claim at block 800 costs 100.
        run("join Alice", "join Bob", "give Alice numismatics:sun 2", "give Bob numismatics:sun 2",
                "as Alice /nation create Alpha", "as Alice /nation deposit 300", "claim Alice", "move Alice 16 64 0", "claim Alice",
                "as Bob /nation create Beta", "as Bob /nation deposit 200", "move Bob 800 64 0", "claim Bob");
        told("Alice");
        var data = ServerData.from(host.server);
        UUID aliceId = player("Alice").getUUID();
        UUID alpha = data.getPartyManager().getPartyByMember(aliceId).getId();

        // Tax on two 150-coin chunks is 2.5% of 300, which is 7.5 and is charged as 8. The
        // withdrawal and the third claim are there to show that debt refuses both.
        run("/townyadmin tax", "as Alice /nation withdraw 1", "move Alice 32 64 0", "claim Alice", "tick 1200");
        String alice = told("Alice");
        assertTrue(alice.contains("Tax unpaid! Treasury had 0 coins, 8 short. Debt: 8 coins."), alice);
        assertTrue(alice.contains("Your nation owes 8 coins; withdrawals are blocked."));
        assertTrue(alice.contains("Your nation owes 8 coins; pay it before claiming."));
        assertFalse(alice.contains("was lost"));
        assertTrue(NationDebtManager.isInGracePeriod(alpha));
        assertEquals(2, data.getServerClaimsManager().getPlayerInfo(aliceId).getClaimCount());

        // Sleeping 1.8 s passes the 1.7 s grace, so the next tick finds Alpha in crisis and takes
        // one chunk, bringing the count from 2 to 1.
        Thread.sleep(1800);
        run("tick 1200");
        assertTrue(NationDebtManager.isInCrisis(alpha));
        assertEquals("Unpaid debt: chunk [0, 0] was lost. Debt: 8 coins. Chunks left: 1.\n", told("Alice"));
        assertEquals(1, data.getServerClaimsManager().getPlayerInfo(aliceId).getClaimCount());

        // Sleeping 400 ms passes the 0.36 s decay step, and this time the tick disbands Alpha
        // instead of taking its last chunk.
        Thread.sleep(400);
        run("tick 1200");
        assertTrue(told("Alice").contains("Your nation went bankrupt and was disbanded."));
        assertTrue(told("Bob").contains("Alpha went bankrupt and was disbanded."));
        assertNull(data.getPartyManager().getPartyById(alpha));
        assertFalse(NationDebtManager.hasDebt(alpha));
        assertEquals(0, data.getServerClaimsManager().getPlayerInfo(aliceId).getClaimCount());
        // Bob's nation has to survive Alpha's bankruptcy.
        assertNotNull(data.getPartyManager().getPartyByMember(player("Bob").getUUID()));
    }
}
