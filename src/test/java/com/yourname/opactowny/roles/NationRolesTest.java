/*
 * Exercises nation rank commands across two nations: only the mayor assigns ranks, and the mayor
 * rank comes only by transfer. Joining the military sets the Military role, a DefenseMinister
 * manages neither the military nor mayorship, and a transfer turns the old mayor into a Deputy
 * without touching the other nation.
 */
package com.yourname.opactowny.roles;

import com.yourname.opactowny.GameTest;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;

class NationRolesTest extends GameTest {
    /**
     * Finds the player's party id first, since RoleManager.getRole takes both the party id and the
     * member UUID.
     */
    private static String role(String name) {
        UUID id = player(name).getUUID();
        return RoleManager.getRole(ServerData.from(host.server).getPartyManager().getPartyByMember(id).getId(), id);
    }

    @Test
    void ranksMilitaryAndMayorship() {
        run("join Alice", "join Bob", "join Carol", "give Alice numismatics:sun 1", "give Bob numismatics:sun 1",
                "as Alice /nation create Test", "as Bob /nation create Other",
                "as Alice /nation invite Carol", "as Carol /nation accept");
        // Reading what was told so far empties it, so the exact matches below see only the replies
        // to the next commands.
        told("Alice");
        told("Carol");
        run("as Carol /nation setrank Alice Deputy", "as Alice /nation setrank Bob Deputy",
                "as Alice /nation setrank Carol mayor", "as Alice /nation addmilitary Carol");
        assertEquals("You cannot assign that role.\nYou joined the military.\n", told("Carol"));
        assertEquals("That player is not in your nation.\nUse /nation transfer to hand over mayorship.\n"
                + "Carol joined the military.\n", told("Alice"));
        assertEquals("Military", role("Carol"));

        // A Defense Minister manages the military but grants no higher rank.
        run("as Alice /nation setrank Carol DefenseMinister", "as Carol /nation removemilitary Alice",
                "as Carol /nation transfer Alice", "as Alice /nation removemilitary Carol");
        assertEquals("DefenseMinister", role("Carol"));
        assertEquals("You cannot manage the military.\nOnly the mayor can transfer mayorship.\n", told("Carol"));

        run("as Alice /nation transfer Carol");
        assertEquals("Mayor", role("Carol"));
        assertEquals("Deputy", role("Alice"));
        assertEquals("Mayor", role("Bob"));
    }
}
