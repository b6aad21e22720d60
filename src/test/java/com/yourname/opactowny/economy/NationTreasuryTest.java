/*
 * Checks the treasury rules. A deposit needs the coins, and money paid in while in debt settles
 * the debt first, with only the rest reaching the treasury. Debt blocks withdrawals. A
 * FinanceMinister withdraws only up to a daily limit that only the mayor or deputy sets, and the
 * amount withdrawn resets on the next UTC day. Only an operator can add to a player's balance.
 */
package com.yourname.opactowny.economy;

import com.yourname.opactowny.GameTest;
import com.yourname.opactowny.roles.RoleManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NationTreasuryTest extends GameTest {
    /**
     * The player must be in a party, as a null party would fail on getId.
     */
    private static UUID party(String name) {
        return ServerData.from(host.server).getPartyManager().getPartyByMember(player(name).getUUID()).getId();
    }

    @Test
    void debtIsPaidFirstAndBlocksWithdrawals() {
        run("join Bob", "give Bob numismatics:sun 1", "as Bob /nation create Other", "as Bob /nation deposit 9999");
        assertTrue(told("Bob").contains("You do not have enough coins."));
        // A chunk at the centre costs 150; its weekly tax of 2.5% (4 coins) finds an empty treasury.
        run("as Bob /nation deposit 160", "claim Bob", "as Bob /nation withdraw 10", "/townyadmin collecttax");
        UUID other = party("Bob");
        assertEquals(4.0, NationDebtManager.getDebt(other));
        told("Bob");
        // The withdrawal is refused. The deposit of 2 pays half of the 4 owed. The deposit of 10
        // pays the last 2 and puts the remaining 8 in the treasury.
        run("as Bob /nation withdraw 1", "as Bob /nation deposit 2", "as Bob /nation deposit 10");
        assertEquals("Your nation owes 4 coins; withdrawals are blocked.\n"
                + "You paid 2 coins of debt; 2 coins remain.\n"
                + "Debt of 2 coins paid; 8 coins went to the treasury.\n"
                + "Bob paid 2 coins and cleared the nation's debt.\n", told("Bob"));
        assertEquals(8.0, EconomyManager.getPartyBalance(other));
        assertEquals(0.0, NationDebtManager.getDebt(other));
    }

    @Test
    void financeMinisterHasADailyLimitThatResetsNextDay() throws Exception {
        run("join Alice", "join Carol", "give Alice numismatics:sun 1", "as Alice /nation create Test",
                "as Alice /nation deposit 1000", "as Alice /nation invite Carol", "as Carol /nation accept",
                "as Alice /nation setrank Carol FinanceMinister", "as Carol /nation setmaxwithdraw 1000",
                "as Alice /nation setmaxwithdraw 100");
        told("Alice");
        // Carol's attempt to set her own limit to 1000 is refused, so Alice's 100 stands.
        assertTrue(told("Carol").contains("Only the mayor or deputy"));
        // 60 fits the limit. 41 more would make 101, so it is refused. 40 makes exactly 100, after
        // which even 1 more is refused. Alice as mayor is not held to the limit.
        run("as Carol /nation withdraw 60", "as Carol /nation withdraw 41", "as Carol /nation withdraw 40",
                "as Carol /nation withdraw 1", "as Alice /nation withdraw 500");
        assertEquals("Withdrew 60 coins.\nDaily limit is 100 coins; 60 already withdrawn today.\n"
                + "Withdrew 40 coins.\nDaily limit is 100 coins; 100 already withdrawn today.\n", told("Carol"));
        assertTrue(told("Alice").contains("Withdrew 500 coins."));
        // 1000 less 60, 40 and 500 leaves 400.
        assertEquals(400.0, EconomyManager.getPartyBalance(party("Alice")));
        assertEquals(100, NumismaticsHelper.getPlayerCoinBalance(player("Carol")));

        // The next day: the saved reset day is yesterday's, as after a restart past midnight UTC.
        Path roles = host.server.getWorldPath(LevelResource.ROOT).resolve("opactowny/roles.json");
        // The day number is milliseconds divided by 86,400,000, so it rolls over at midnight UTC.
        long today = System.currentTimeMillis() / 86_400_000L;
        Files.writeString(roles, Files.readString(roles).replace("\"lastWithdrawResetDay\": " + today,
                "\"lastWithdrawResetDay\": " + (today - 1)));
        // Reloading reads the edited file back, so the next withdrawal sees yesterday's day and
        // starts a fresh count.
        RoleManager.load(host.server);
        run("as Carol /nation withdraw 100");
        assertEquals("Withdrew 100 coins.\n", told("Carol"));
    }

    @Test
    void adminAddsToAPlayersBalance() {
        // Dave is not an operator, so his own addbalance gives nothing and only Eve's 75 arrives.
        run("join Dave", "join Eve op", "as Dave /townyadmin addbalance Dave 50", "as Eve /townyadmin addbalance Dave 75");
        assertTrue(told("Dave").contains("You received 75 coins."));
        assertEquals(75.0, EconomyManager.getPlayerBalance(player("Dave").getUUID()));
    }
}
