/*
 * Checks the settings screen's rename and colour controls and its two pvp switches, all used by a
 * deputy of a nation Bob owns. Each action costs from the treasury, so the balance is tracked: 600
 * deposited, 500 for the name, 300 more, 250 for the colour, 250 more, ending at 400. It also
 * checks where each change lands: the role manager's name, the party owner's claims config and the
 * nation's pvp flags.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.GameTest;
import com.yourname.opactowny.economy.EconomyManager;
import com.yourname.opactowny.network.C2SNationActionPacket;
import com.yourname.opactowny.roles.RoleManager;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NationSettingsScreenTest extends GameTest {
    @Test
    void renameColourAndPvpSwitchesReachTheServer() {
        // Alice, the client, is the deputy of Bob's nation: the name and colour go to the owner's settings.
        run("join Alice", "join Bob", "give Bob numismatics:sun 64", "as Bob /nation create Test", "as Bob /nation invite Alice",
                "as Alice /nation accept", "as Bob /nation setrank Alice Deputy", "give Alice numismatics:sun 64", "as Alice /nation deposit 600",
                "key N", "button Settings");
        UUID party = ServerData.from(host.server).getPartyManager().getPartyByMember(player("Alice").getUUID()).getId();
        // The name and colour are read from Bob's config because the party's settings follow its
        // owner.
        var bobsConfig = ServerData.from(host.server).getPlayerConfigManager().getLoadedConfig(player("Bob").getUUID());
        told("Alice");

        // An empty name sends nothing; a name costs 500 coins; the next one finds the treasury short.
        run("type ", "button Rename", "tick");
        // Nothing is sent, so no message arrives and the settings screen stays open.
        assertEquals("", told("Alice"));
        assertInstanceOf(NationSettingsScreen.class, Minecraft.getInstance().screen);
        run("type Newland", "button Rename", "tick");
        assertTrue(told("Alice").contains("Nation renamed to Newland for 500 coins."));
        assertEquals("Newland", RoleManager.getNationName(party));
        // 600 minus the 500 for the name leaves 100.
        assertEquals(100, EconomyManager.getPartyBalance(party));
        assertEquals("Newland", bobsConfig.getEffective(PlayerConfigOptions.PARTY_NAME));
        // Settings is pressed again before the next name is typed.
        run("button Settings", "type Other", "button Rename", "tick");
        // 100 is below the 500 price, so the name stays Newland.
        assertTrue(told("Alice").contains("This costs 500 coins; the treasury has 100."));
        assertEquals("Newland", RoleManager.getNationName(party));

        // The purple swatch fills the hex field and Set colour sends it.
        run("as Alice /nation deposit 300", "click 216 154", "button Set colour", "tick");
        assertTrue(told("Alice").contains("Nation colour changed for 250 coins."));
        assertEquals(0xAA00FF, (int) bobsConfig.getEffective(PlayerConfigOptions.CLAIMS_COLOR));
        // Text that is no colour costs nothing and changes nothing.
        run("as Alice /nation deposit 250");
        told("Alice");
        // The packet carries text that is no hex colour, with a random id, and the server replies
        // nothing.
        PacketDistributor.sendToServer(new C2SNationActionPacket(UUID.randomUUID(), "SET_COLOR", "#zz"));
        run("tick");
        assertEquals("", told("Alice"));
        // 150 plus the 250 deposit is 400, so the bad colour cost nothing.
        assertEquals(400, EconomyManager.getPartyBalance(party));

        // The resident switch is at y 234 and the ally switch at y 259, and Settings is reopened
        // before each click.
        run("button Settings", "click 364 234", "tick", "button Settings", "click 364 259", "tick");
        assertTrue(RoleManager.isResidentPvpDisabled(party));
        assertTrue(RoleManager.isAllyPvpDisabled(party));
        run("button Settings");
        // Child 4 of the reopened screen is a switch that now reads Disabled.
        assertEquals("Disabled", Minecraft.getInstance().screen.children().get(4).getMessage().getString());
        run("button Back");
        assertInstanceOf(NationScreen.class, Minecraft.getInstance().screen);
    }
}
