/*
 * Checks that the board of Alice's nation Test is sent to Carol after she rejoins and 21 ticks
 * pass, and that Bob's own nation sends him none. Nation chat through /nc reaches only members of
 * the sender's nation and is prefixed with the nation name. A player with no nation is refused.
 */
package com.yourname.opactowny.command;

import com.yourname.opactowny.GameTest;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class NationBoardChatTest extends GameTest {
    @Test
    void boardShownAfterLoginAndChatReachesTheNationOnly() {
        run("join Alice", "join Bob", "join Carol", "tick", "give Alice numismatics:sun 1", "give Bob numismatics:sun 1",
                "as Alice /nation create Test", "as Bob /nation create Other",
                "as Alice /nation invite Carol", "as Carol /nation accept", "as Carol /nation board Mine now",
                "as Alice /nation board Meet at spawn", "leave Carol", "join Carol");
        told("Alice");
        // Nothing arrives at the moment of joining; the board appears only after the ticks below.
        assertEquals("", told("Carol"));
        run("tick 21");
        assertEquals("[Board] Meet at spawn\n", told("Carol"));
        run("leave Bob", "join Bob", "tick 21");
        assertEquals("", told("Bob"));

        // Carol's line reaches Alice and Carol in Test but not Bob, and Bob's line reaches only
        // Bob in Other.
        run("as Carol /nc hello all", "as Bob /nc hi");
        assertEquals("[NC] Test Carol: hello all\n", told("Alice"));
        assertEquals("[NC] Test Carol: hello all\n", told("Carol"));
        assertEquals("[NC] Other Bob: hi\n", told("Bob"));
        run("join Dave", "as Dave /nc anyone?");
        assertEquals("You are not in a nation.\n", told("Dave"));
    }
}
