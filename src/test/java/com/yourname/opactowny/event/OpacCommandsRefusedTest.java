/*
 * Checks that the claims mod's own party commands, in both spellings used here, are refused to a
 * non-operator with one message each and create no party, while an operator can still use them to
 * create one.
 */
package com.yourname.opactowny.event;

import com.yourname.opactowny.GameTest;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class OpacCommandsRefusedTest extends GameTest {
    @Test
    void opacCommandsOnlyForOperators() {
        run("join Alice op", "join Bob", "as Bob /openpac-parties create", "as Bob /PAC about");
        assertEquals("Party commands are disabled; use /nation.\n".repeat(2), told("Bob"));
        var parties = ServerData.from(host.server).getPartyManager();
        assertNull(parties.getPartyByMember(player("Bob").getUUID()));
        run("as Alice /openpac-parties create");
        assertNotNull(parties.getPartyByMember(player("Alice").getUUID()));
    }
}
