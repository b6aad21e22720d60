/*
 * Checks the ally, enemy and neutral buttons of the all-nations list. Enemy and neutral take
 * effect at once and notify the other nation. Ally only sends a request that the other mayor must
 * accept. Clicks aim at button centres taken from the row and column positions given below.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.GameTest;
import com.yourname.opactowny.nation.NationRelationManager;
import com.yourname.opactowny.nation.NationRelationManager.RelationType;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NationRelationButtonsTest extends GameTest {
    @Test
    void relationButtonsAskForAllianceAndSetEnemyAndNeutral() {
        run("join Alice", "join Bob", "give Alice numismatics:sun 64", "give Bob numismatics:sun 64",
                "as Alice /nation create Test", "as Bob /nation create Other", "key N", "button All Nations");
        UUID test = party("Alice"), other = party("Bob");
        told("Alice");

        // Rows: Test (own) at y 133, Other at y 155; buttons ally, enemy, neutral at x 428, 448, 468.
        run("click 437 142", "tick");
        assertEquals("", told("Alice"));
        // Enemy needs no consent: the relation changes at once and Bob is told.
        run("click 457 164", "tick");
        assertEquals(RelationType.ENEMY, NationRelationManager.getRelation(test, other));
        assertTrue(told("Bob").contains("Relation of Test to Other is now hostile."));
        run("click 477 164", "tick");
        assertEquals(RelationType.NEUTRAL, NationRelationManager.getRelation(test, other));

        // Ally only sends a request; the relation becomes ALLY after Bob accepts.
        run("click 437 164", "tick");
        assertTrue(told("Alice").contains("Alliance request sent to Other."));
        assertTrue(told("Bob").contains("Test proposes an alliance."));
        run("as Bob /nation acceptally", "tick");
        assertEquals(RelationType.ALLY, NationRelationManager.getRelation(test, other));
        // A second request for an existing alliance is refused with a message.
        run("click 437 164", "tick");
        assertTrue(told("Alice").contains("You are already allied with Other."));
    }

    private static UUID party(String name) {
        return ServerData.from(host.server).getPartyManager().getPartyByMember(player(name).getUUID()).getId();
    }
}
