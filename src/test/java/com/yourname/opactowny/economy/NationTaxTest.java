/*
 * Restarts on a world whose saved tax time has long passed and whose last upkeep is over a day
 * old. The first tick window then collects weekly tax once. Alpha pays from its treasury, while
 * Beta's empty treasury turns the tax into debt with three days to pay. An admin round of tax adds
 * to Beta's debt. Daily upkeep of 5 coins a chunk runs once per day and can drive a treasury below
 * zero.
 */
package com.yourname.opactowny.economy;

import com.yourname.opactowny.GameTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.loading.Host;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NationTaxTest extends GameTest {
    @Test
    void weeklyTaxOnTicksAndByAdminPutsShortNationsInDebt() throws Exception {
        // Restart on a world saved with the tax day passed and the last upkeep a day ago, as after a downtime.
        Path world = host.server.getWorldPath(LevelResource.ROOT);
        host.stop();
        Path dir = world.resolve("opactowny");
        // A next tax time of 1000 ms after the epoch is long past, so tax is due at the first
        // check.
        Files.writeString(dir.resolve("tax_data.json"), "{\"nextTaxTime\": 1000}");
        // 90,000,000 ms is 25 hours, so a day has passed since the last upkeep.
        Files.writeString(dir.resolve("economy.json"), "{\"lastUpkeepTime\": " + (System.currentTimeMillis() - 90_000_000L) + "}");
        host = Host.start(world);
        run("join Alice op", "join Bob", "give Alice numismatics:sun 2", "give Bob numismatics:sun 2",
                "as Alice /nation create Alpha", "as Alice /nation deposit 1000", "claim Alice",
                "as Bob /nation create Beta", "as Bob /nation deposit 100", "move Bob 800 64 0", "claim Bob");
        told("Alice");
        told("Bob");

        run("tick 1200");
        // 1000 deposited, less 150 for the centre chunk, less tax of 2.5% of 150 (3.75, charged as
        // 4), leaves 846.
        assertEquals("Tax paid for 1 chunks: 4 coins (2.5%). Treasury: 846.\n", told("Alice"));
        // Bob's 100 went on the chunk at block 800, which costs 100. Its tax of 2.5% of 100 is
        // 2.5, charged as 3.
        assertEquals("Tax unpaid! Treasury had 0 coins, 3 short. Debt: 3 coins. Pay within 3 days.\n", told("Bob"));
        assertTrue(NationTaxManager.getNextTaxTime() > System.currentTimeMillis());
        // The next tax time has moved ahead, so a second tick window charges nothing more.
        run("tick 1200");
        assertEquals("", told("Bob"));

        run("as Bob /townyadmin tax", "/townyadmin collecttax");
        assertTrue(told("Alice").contains("Alpha: Deducted 4 coins (chunks: 1, rate: 2.5%). New balance: 842"));
        // Beta's debt goes from 3 to 6, so exactly one more round of tax was charged.
        assertTrue(told("Bob").contains("Debt: 6 coins"));
        var parties = ServerData.from(host.server).getPartyManager();
        UUID alpha = parties.getPartyByMember(player("Alice").getUUID()).getId();
        UUID beta = parties.getPartyByMember(player("Bob").getUUID()).getId();
        assertEquals(6.0, NationDebtManager.getDebt(beta));

        // Daily upkeep: 5 coins a chunk, a day after the last one.
        EconomyManager.processUpkeep(host.server);
        assertEquals(837.0, EconomyManager.getPartyBalance(alpha));
        assertEquals(-5.0, EconomyManager.getPartyBalance(beta));
        EconomyManager.processUpkeep(host.server);
        assertEquals(837.0, EconomyManager.getPartyBalance(alpha));
    }
}
