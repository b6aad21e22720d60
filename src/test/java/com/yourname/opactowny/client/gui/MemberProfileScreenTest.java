/*
 * Checks that clicking a member's row on the nation screen opens that member's profile. Back
 * returns to the very same nation screen object, and a click on an empty row does nothing.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.GameTest;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

class MemberProfileScreenTest extends GameTest {
    @Test
    void rowClickFetchesTheProfileAndBackReturns() {
        run("join Alice", "join Bob", "give Alice numismatics:sun 64", "as Alice /nation create Test",
                "as Alice /nation invite Bob", "as Bob /nation accept", "key N");
        Screen nation = Minecraft.getInstance().screen;
        run("click 200 250"); // an empty row
        assertSame(nation, Minecraft.getInstance().screen);
        run("click 200 160"); // Bob's row
        assertInstanceOf(MemberProfileScreen.class, Minecraft.getInstance().screen);
        assertEquals("Bob", Minecraft.getInstance().screen.getTitle().getString());
        run("button Back");
        // assertSame shows that the profile keeps the nation screen itself as its parent rather
        // than building a new one.
        assertSame(nation, Minecraft.getInstance().screen);
    }
}
