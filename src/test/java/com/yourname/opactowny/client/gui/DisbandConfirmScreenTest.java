/*
 * Checks the disband confirmation opened from the nation screen's Disband Nation button. Cancel
 * leaves the nation intact. Disband removes both members from the party and tells the mayor and
 * the member.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.GameTest;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class DisbandConfirmScreenTest extends GameTest {
    @Test
    void confirmDisbandsAndCancelKeepsTheNation() {
        run("join Alice", "join Bob", "give Alice numismatics:sun 64", "as Alice /nation create Test",
                "as Alice /nation invite Bob", "as Bob /nation accept", "key N", "button Disband Nation");
        assertInstanceOf(DisbandConfirmScreen.class, Minecraft.getInstance().screen);
        var parties = ServerData.from(host.server).getPartyManager();
        run("button Cancel");
        // Cancel closes to the game, not back to the nation screen.
        assertNull(Minecraft.getInstance().screen);
        assertNotNull(parties.getPartyByMember(player("Alice").getUUID()));
        // Reading both players' messages empties them, so the checks below see only what the
        // disband sent.
        told("Alice");
        told("Bob");

        run("key N", "button Disband Nation", "button Disband");
        assertNull(Minecraft.getInstance().screen);
        assertEquals("Nation disbanded.\n", told("Alice"));
        assertEquals("Your nation was disbanded.\n", told("Bob"));
        assertNull(parties.getPartyByMember(player("Alice").getUUID()));
        // The party is gone for the member as well as for the mayor.
        assertNull(parties.getPartyByMember(player("Bob").getUUID()));
    }
}
