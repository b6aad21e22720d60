/*
 * Builds one nation whose four members hold four roles (mayor, FinanceMinister, Military and
 * Resident), then checks RoleManager's war helpers against them: who may fight, who may declare
 * war, and two military head counts, also for a party id that matches no nation.
 */
package com.yourname.opactowny.roles;

import com.yourname.opactowny.GameTest;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RoleWarHelpersTest extends GameTest {
    @Test
    void warRightsAndCountsFollowTheRolesGiven() {
        run("join Alice", "join Bob", "join Carol", "join Dave", "give Alice numismatics:sun 64", "as Alice /nation create Red");
        for (String name : new String[] {"Bob", "Carol", "Dave"}) run("as Alice /nation invite " + name, "as " + name + " /nation accept");
        run("as Alice /nation setrank Bob FinanceMinister", "as Alice /nation addmilitary Carol");
        UUID red = ServerData.from(host.server).getPartyManager().getPartyByMember(player("Alice").getUUID()).getId();
        UUID alice = player("Alice").getUUID(), bob = player("Bob").getUUID(), carol = player("Carol").getUUID(), dave = player("Dave").getUUID();
        assertEquals("FinanceMinister Military Resident",
                RoleManager.getRole(red, bob) + " " + RoleManager.getRole(red, carol) + " " + RoleManager.getRole(red, dave));

        // Fighting and declaring split differently: Alice and Carol may fight but only Alice and
        // Bob may declare, so Bob may declare without fighting and Carol may fight without
        // declaring.
        assertTrue(RoleManager.canParticipateInWar(red, alice) && RoleManager.canParticipateInWar(red, carol));
        assertFalse(RoleManager.canParticipateInWar(red, bob) || RoleManager.canParticipateInWar(red, dave));
        assertTrue(RoleManager.canDeclareWar(red, alice) && RoleManager.canDeclareWar(red, bob));
        assertFalse(RoleManager.canDeclareWar(red, carol) || RoleManager.canDeclareWar(red, dave) || RoleManager.canDeclareWar(null, alice));
        assertEquals(3, RoleManager.getMilitaryOrHigherCount(red));
        assertEquals(1, RoleManager.getMilitaryCountOnly(red));
        // A random party id still gives 1 for the wider count but 0 for military alone, so a count
        // of 1 does not show that the nation exists.
        assertEquals(1, RoleManager.getMilitaryOrHigherCount(UUID.randomUUID()));
        assertEquals(0, RoleManager.getMilitaryCountOnly(UUID.randomUUID()));
    }
}
