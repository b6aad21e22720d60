/*
 * Starts a world, uses the mod, stops the host and checks that each data file was written. It then
 * edits three of the files on disk and restarts on the same world to confirm the new values are
 * read back, including a changed nation cost.
 */
package com.yourname.opactowny;

import com.yourname.opactowny.client.gui.NationScreen;
import com.yourname.opactowny.economy.EconomyManager;
import com.yourname.opactowny.roles.RoleManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.loading.Host;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.config.ServerConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ServerLifecycleTest extends GameTest {
    /**
     * Fails if the text to replace is absent, so a change in the saved format breaks the test
     * instead of leaving the edit silently undone.
     */
    private static void edit(Path file, String from, String to) throws Exception {
        String text = Files.readString(file);
        assertTrue(text.contains(from), from);
        Files.writeString(file, text.replace(from, to));
    }

    @Test
    void startSetsUpAndStopSavesWhatARestartReadsBack() throws Exception {
        Path data = world.resolve("opactowny");
        assertTrue(Files.exists(data.resolve("nation_config.json")));
        // Asserts OPAC's claim bonus settings as they stand once the server has started.
        assertEquals(500, ServerConfig.CONFIG.claimBonusForPartyOwner.get());
        assertEquals(50, ServerConfig.CONFIG.claimBonusPerPartyMember.get());

        // The key N sends /nation, whose answer travels back as a payload and opens the screen.
        run("join Alice", "give Alice numismatics:sun 64", "as Alice /nation create Test",
                "as Alice /nation deposit 300", "as Alice /nation board Hi all", "key N");
        assertInstanceOf(NationScreen.class, Minecraft.getInstance().screen);
        UUID alice = player("Alice").getUUID();
        UUID party = ServerData.from(host.server).getPartyManager().getPartyByMember(alice).getId();

        // Stopping the host must write the files checked below.
        host.stop();
        for (String f : new String[] {"economy.json", "roles.json", "chunk_rules.json", "server_settings.json",
                "nation_relations.json", "tax_data.json", "nation_debts.json", "nation_config.json"}) {
            assertTrue(Files.exists(data.resolve(f)), f);
        }
        assertTrue(Files.readString(data.resolve("roles.json")).contains("\"Hi all\""));
        // An admin edits the files while the server is down; the restart must read them.
        edit(data.resolve("economy.json"), "300.0", "250.0");
        edit(data.resolve("roles.json"), "\"Hi all\"", "\"Edited\"");
        // The match includes Gson's pretty-printed spacing, as in "key": value.
        edit(data.resolve("nation_config.json"), "\"nationCreationCost\": 1000.0", "\"nationCreationCost\": 7.0");
        host = Host.start(world);
        assertEquals(250.0, EconomyManager.getPartyBalance(party));
        assertEquals("Edited", RoleManager.getBoard(party));
        assertEquals("Mayor", RoleManager.getRole(party, alice));
        run("join Bob", "as Bob /nation create Cheap");
        // A cost of 7 shows the restart read the edited nation_config.json instead of writing
        // defaults.
        assertTrue(told("Bob").contains("costs 7 coins"));
    }
}
