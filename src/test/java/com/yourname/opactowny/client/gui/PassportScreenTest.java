/*
 * Checks the passport flow from the command line to Alice's client. Accepting with nothing pending
 * only sends a message and opens no screen. A shown and then accepted passport opens
 * PassportScreen for Alice, shows Bob's nation and tells Bob it was viewed. Close returns to the
 * NationScreen underneath, while Esc leaves no screen at all.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.GameTest;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PassportScreenTest extends GameTest {
    @Test
    void acceptedPassportOpensTheScreenAndCloseGoesBack() {
        run("join Alice", "join Bob", "give Bob numismatics:sun 64", "as Bob /nation create Other");
        run("as Alice /passport accept Bob");
        assertTrue(told("Alice").contains("You have no pending passport."));
        assertNull(Minecraft.getInstance().screen);

        // Pressing N first puts a NationScreen underneath, which the Close check below expects to
        // get back to.
        run("key N", "as Bob /passport show Alice", "as Alice /passport accept Bob", "tick");
        assertTrue(told("Alice").contains("Nation: Other"));
        assertTrue(told("Bob").contains("Alice viewed your passport."));
        assertInstanceOf(PassportScreen.class, Minecraft.getInstance().screen);
        run("button Close");
        assertInstanceOf(NationScreen.class, Minecraft.getInstance().screen);

        // The one-word command forms open the screen the same way; unlike Close, Esc shuts it
        // without going back to NationScreen.
        run("as Bob /passportshow Alice", "as Alice /passportaccept", "tick", "esc");
        assertNull(Minecraft.getInstance().screen);
    }
}
