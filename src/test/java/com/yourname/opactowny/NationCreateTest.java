/*
 * Checks /nation create through console lines: without enough money it is refused and makes no
 * OPAC party, and with 64 sun coins it founds a party named after the nation with the creator as
 * Mayor. A second test checks the exact messages for an empty name, a success and a second
 * attempt.
 */
package com.yourname.opactowny;

import com.yourname.opactowny.roles.RoleManager;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NationCreateTest extends GameTest {
    @Test
    void createPaysTheCostAndMakesTheCreatorMayor() {
        run("join Alice", "as Alice /nation create Test");
        assertTrue(told("Alice").contains("costs 1000 coins"));
        // A refused create must leave the player outside any party.
        assertNull(ServerData.from(host.server).getPartyManager().getPartyByMember(player("Alice").getUUID()));

        run("give Alice numismatics:sun 64", "as Alice /nation create Test");
        assertTrue(told("Alice").contains("Nation Test founded"));
        var party = ServerData.from(host.server).getPartyManager().getPartyByMember(player("Alice").getUUID());
        assertEquals("Mayor", RoleManager.getRole(party.getId(), player("Alice").getUUID()));
        assertEquals("Test", party.getDefaultName());
    }

    @Test
    void createRefusesAnEmptyNameAndASecondNation() {
        run("join Bob", "give Bob numismatics:sun 64", "as Bob /nation create \" \"", "as Bob /nation create One",
                "as Bob /nation create Two");
        // told ends each message with a newline, so the exact string also fixes their order and
        // count.
        assertEquals("The nation name cannot be empty.\nNation One founded for 1000 coins.\nYou are already in a nation.\n",
                told("Bob"));
        var party = ServerData.from(host.server).getPartyManager().getPartyByMember(player("Bob").getUUID());
        assertEquals("One", RoleManager.getNationName(party.getId()));
    }
}
