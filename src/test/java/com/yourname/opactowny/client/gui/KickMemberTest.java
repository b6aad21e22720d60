/*
 * Checks the kick button in the nation screen's member list. A mayor's kick takes the member out
 * of the party. The server refuses a kick of the mayor even when it comes from a screen drawn
 * before the ranks changed.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.GameTest;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class KickMemberTest extends GameTest {
    @Test
    void kickButtonRemovesTheMemberButNotTheMayor() {
        run("join Alice", "join Bob", "join Carol", "give Alice numismatics:sun 64", "as Alice /nation create Test",
                "as Alice /nation invite Bob", "as Bob /nation accept", "as Alice /nation invite Carol",
                "as Carol /nation accept", "key N");
        var parties = ServerData.from(host.server).getPartyManager();
        told("Alice");
        // Member rows are 22 pixels apart: Bob's at 163 and Carol's at 185.
        run("click 456 185"); // Carol's kick button
        assertEquals("Member kicked.\n", told("Alice"));
        assertNull(parties.getPartyByMember(player("Carol").getUUID()));

        // On the screen still open, Bob's button after he became mayor: Alice is only deputy now.
        run("as Alice /nation transfer Bob");
        told("Alice");
        // The screen still shows a kick button for Bob, but the server checks ranks at the time of
        // the click, so Bob stays.
        run("click 456 163");
        assertEquals("A deputy cannot kick the mayor.\n", told("Alice"));
        assertTrue(parties.getPartyByMember(player("Bob").getUUID()) != null);
    }
}
