/*
 * Unit-checks the economy rules without starting a game. Chunk base prices follow the block
 * distance of the chunk centre from the origin, and tax rates follow bands of chunk counts.
 * NationDebtManager starts a grace clock and a decay clock with the first debt and keeps both when
 * more debt is added. Paying clears the debt and its clocks, and the grace length is read from the
 * live config.
 */
package com.yourname.opactowny.economy;

import com.yourname.opactowny.config.NationConfigManager;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NationEconomyRulesTest {
    private static final long DAY = 86_400_000L;

    @Test
    void zonePricesByDistanceOfTheChunkCentreAndTaxBands() {
        // {chunk x, chunk z, price}: block distance of the chunk centre to 0,0 against 500/1500/3000/5000.
        int[][] prices = {{0, 0, 150}, {30, 0, 150}, {31, 0, 100}, {-31, 0, 150}, {-32, 0, 100}, {21, 21, 150},
                {22, 22, 100}, {93, 0, 100}, {94, 0, 75}, {186, 0, 75}, {187, 0, 50}, {311, 0, 50}, {312, 0, 25},
                {0, -2_000_000, 25}};
        // The centre of chunk x is x*16+8. Chunk 30 centres at 488, below 500, so it costs 150,
        // while chunk 31 centres at 504 and costs 100. On the negative side, chunk -31 centres at
        // -488 (150) and chunk -32 at -504 (100).
        for (int[] p : prices) {
            assertEquals(p[2], NationTaxManager.calculateChunkBasePrice(p[0], p[1]), p[0] + "," + p[1]);
        }
        // With 400 as the third argument, the centre chunk still costs its base of 150.
        assertEquals(150, NationTaxManager.calculateChunkPurchasePrice(0, 0, 400));

        // Upper bounds are inclusive: 25 chunks still pay 2.5% and 26 pay 3%.
        double[][] bands = {{1, 2.5}, {25, 2.5}, {26, 3}, {50, 3}, {51, 3.5}, {100, 3.5}, {101, 4}, {200, 4}, {201, 5}};
        for (double[] b : bands) {
            assertEquals(b[1], NationTaxManager.getTaxRatePercent((int) b[0]), "chunks " + b[0]);
        }
    }

    @Test
    void debtGraceCrisisAndDecayTiming() throws Exception {
        UUID nation = UUID.randomUUID();
        // Zero debt records nothing, so no clock starts.
        NationDebtManager.addDebt(nation, 0);
        assertFalse(NationDebtManager.hasDebt(nation));

        NationDebtManager.addDebt(nation, 100);
        assertTrue(NationDebtManager.isInGracePeriod(nation));
        assertFalse(NationDebtManager.isInCrisis(nation));
        // With the config used here, grace starts at about three days and the decay step at up to
        // half a day.
        assertTrue(NationDebtManager.getRemainingGraceMillis(nation) > 3 * DAY - 1000);
        assertTrue(NationDebtManager.getRemainingDecayMillis(nation) > DAY / 2 - 1000);
        assertTrue(NationDebtManager.getRemainingDecayMillis(nation) <= DAY / 2);

        // More debt keeps the clock that started with the first.
        Thread.sleep(50);
        NationDebtManager.addDebt(nation, 50);
        assertEquals(150, NationDebtManager.getDebt(nation));
        assertTrue(NationDebtManager.getRemainingGraceMillis(nation) <= 3 * DAY - 50);

        // Offering 500 against 150 owed returns only the 150 taken, and the debt and its grace
        // clock are cleared.
        assertEquals(150, NationDebtManager.payDebt(nation, 500));
        assertFalse(NationDebtManager.hasDebt(nation));
        assertEquals(0, NationDebtManager.getRemainingGraceMillis(nation));

        NationConfigManager.getConfig().debtGracePeriodDays = 0.5;
        NationDebtManager.addDebt(nation, 10);
        assertTrue(NationDebtManager.getRemainingGraceMillis(nation) > DAY / 2 - 1000);
        // Grace ends at once for debt that already exists, because the length is read from the
        // config on each call rather than fixed when the debt was added.
        NationConfigManager.getConfig().debtGracePeriodDays = 0;
        assertTrue(NationDebtManager.isInCrisis(nation));
        assertEquals(0, NationDebtManager.getRemainingGraceMillis(nation));
    }
}
