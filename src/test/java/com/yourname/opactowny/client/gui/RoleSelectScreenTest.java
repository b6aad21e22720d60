/*
 * Changes a member's role by clicking through the nation screen. Clicking Bob's gear opens
 * RoleSelectScreen, and a click in the gap between cards changes nothing. Cancel returns to the
 * very same NationScreen instance with Bob still Resident. A click on the Deputy card sets the
 * role, tells Alice "Role updated." and also returns to that instance.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.GameTest;
import com.yourname.opactowny.roles.RoleManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

class RoleSelectScreenTest extends GameTest {
    @Test
    void cardClickSetsTheRank() {
        run("join Alice", "join Bob", "give Alice numismatics:sun 64", "as Alice /nation create Test",
                "as Alice /nation invite Bob", "as Bob /nation accept", "key N");
        // The party is looked up once here, and its id keys both RoleManager checks of Bob's role.
        var party = ServerData.from(host.server).getPartyManager().getPartyByMember(player("Alice").getUUID());
        // The instance is kept so that assertSame can prove both Cancel and the card click return
        // to this screen rather than a new one.
        Screen nation = Minecraft.getInstance().screen;
        run("click 435 163", "click 300 117"); // Bob's gear, then the gap between two cards
        assertInstanceOf(RoleSelectScreen.class, Minecraft.getInstance().screen);
        assertEquals(0xFFAAAAAA, NationScreenTest.pixel(197, 100)); // the Deputy card's accent bar
        run("button Cancel");
        assertSame(nation, Minecraft.getInstance().screen);
        assertEquals("Resident", RoleManager.getRole(party.getId(), player("Bob").getUUID()));
        // Alice's messages so far are read and dropped, so the exact match after the Deputy click
        // sees only that reply.
        told("Alice");

        run("click 435 163", "click 300 100"); // the Deputy card
        assertEquals("Role updated.\n", told("Alice"));
        assertEquals("Deputy", RoleManager.getRole(party.getId(), player("Bob").getUUID()));
        assertSame(nation, Minecraft.getInstance().screen);
    }
}
