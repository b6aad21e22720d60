/*
 * Runs a passport exchange through chat commands and checks what each player is told. Bob, mayor
 * of a new nation, shows his passport to Alice, who views his card and gets the passport screen.
 * Then Alice's showing is declined, and a show from too far away never reaches her.
 */
package com.yourname.opactowny.passport;

import com.yourname.opactowny.GameTest;
import com.yourname.opactowny.client.gui.PassportScreen;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PassportShowTest extends GameTest {
    @Test
    void passportShownAcceptedAndDeclined() {
        run("join Alice", "join Bob", "give Bob numismatics:sun 9", "as Bob /nation create Borduria",
                "move Bob 3 0 4", "as Bob /passport show Alice");
        assertTrue(told("Alice").contains("Bob wants to show you a passport. [View] [Decline]"));
        run("as Alice /passportaccept Bob");
        String card = told("Alice");
        assertTrue(card.contains("Passport of Bob\nName: Bob\nNation: Borduria\nRole: Mayor\nPlaytime: 0m.\nRelation: Neutral"), card);
        assertTrue(told("Bob").contains("Alice viewed your passport."));
        assertTrue(Minecraft.getInstance().screen instanceof PassportScreen);

        run("as Alice /passportshow Bob", "as Bob /passport decline Alice");
        assertTrue(told("Alice").contains("Bob declined your passport."));
        // Bob was allowed at 3 0 4, exactly 5 blocks from the origin, and is refused at 5 0 1,
        // about 5.1 away.
        run("move Bob 5 0 1", "as Bob /passport show Alice", "as Alice /passport accept");
        assertTrue(told("Bob").contains("You must be within 5 blocks."));
        assertEquals("You have no pending passport.\n", told("Alice"));
    }
}
