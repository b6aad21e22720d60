/*
 * Walks the chunk rules screen as a player would. It opens from the nation screen's button inside
 * Alice's claim, then clicks rule rows, the reset button and Close, and finally tries to open it
 * outside the claim. Each click is followed by a tick. Then the rule map is read from the manager
 * and the open screen is checked to be a new instance showing the changed values.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.GameTest;
import com.yourname.opactowny.chunkrule.ChunkRuleManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChunkRulesScreenTest extends GameTest {
    @Test
    void ruleClicksReachTheServerAndTheScreenComesBackRefreshed() {
        run("join Alice", "give Alice numismatics:sun 64", "as Alice /nation create Test", "as Alice /nation deposit 500",
                "claim Alice", "key N", "button Chunk Rules", "tick");
        Screen opened = Minecraft.getInstance().screen;
        assertInstanceOf(ChunkRulesScreen.class, opened);
        assertEquals(NationScreenTest.BUTTON_FACE, NationScreenTest.insideButton("PvP on")); // over its row card
        ResourceLocation overworld = ResourceLocation.withDefaultNamespace("overworld");

        // The doors row cycles DEFAULT -> ALL; the pvp row ALLOW -> DENY for a non-operator.
        run("click 385 107", "tick", "click 385 239", "tick");
        assertEquals("ALL", ChunkRuleManager.getChunkRules(overworld, 0, 0).get("doors"));
        assertEquals("DENY", ChunkRuleManager.getChunkRules(overworld, 0, 0).get("pvp"));
        Screen refreshed = Minecraft.getInstance().screen;
        // After the server applies a change the screen is replaced rather than updated, so the old
        // reference is stale.
        assertNotSame(opened, refreshed);
        assertEquals("Everyone", refreshed.children().get(0).getMessage().getString());
        // Child 0 is the doors row and child 6 the pvp row.
        assertEquals("PvP off", refreshed.children().get(6).getMessage().getString());

        run("button Reset all", "tick");
        assertTrue(told("Alice").contains("Rules of chunk [0, 0] reset."));
        assertTrue(ChunkRuleManager.getChunkRules(overworld, 0, 0).isEmpty());
        // With the rule map empty, pvp reads as on.
        assertEquals("PvP on", Minecraft.getInstance().screen.children().get(6).getMessage().getString());

        // Closed with no parent, back to the game; outside the claim the button opens nothing.
        run("button Close");
        assertNull(Minecraft.getInstance().screen);
        run("move Alice 100 64 100", "key N", "button Chunk Rules", "tick");
        assertTrue(told("Alice").contains("Unclaimed chunks have no rules."));
        // After the refusal the nation screen stays open.
        assertInstanceOf(NationScreen.class, Minecraft.getInstance().screen);
    }
}
