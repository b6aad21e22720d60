/*
 * Checks that a nation built through game commands is read back from disk after the server stops
 * and starts again on the same world. It also checks that a server started on another world
 * directory in the same process begins empty. The first half drives play with run, keeps the party
 * id, and then compares members, owner, name, treasury and claims on the restarted host. The
 * second half writes into several managers, stops, and starts on a fresh folder whose settings
 * file is cut off mid-object.
 */
package com.yourname.opactowny;

import com.yourname.opactowny.chunkrule.ChunkRuleManager;
import com.yourname.opactowny.economy.EconomyManager;
import com.yourname.opactowny.economy.NationDebtManager;
import com.yourname.opactowny.nation.NationRelationManager;
import com.yourname.opactowny.roles.RoleManager;
import com.yourname.opactowny.settings.ServerSettingsManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.fml.loading.Host;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ServerRestartTest extends GameTest {
    @Test
    void aNationAndItsClaimsSurviveARestart() throws Exception {
        // Alice's 800 deposit and the claim of her chunk leave a treasury of 650, the figure
        // checked after the restart.
        run("join Alice", "join Bob", "give Alice numismatics:sun 64", "as Alice /nation create Avalon",
                "as Alice /nation deposit 800", "as Alice /nation invite Bob", "as Bob /nation accept", "claim Alice");
        UUID alice = player("Alice").getUUID();
        // The party id is read before the stop because every later lookup on the restarted server
        // is keyed by it.
        UUID party = ServerData.from(host.server).getPartyManager().getPartyByMember(alice).getId();
        ResourceLocation overworld = ResourceLocation.parse("minecraft:overworld");

        host.stop();
        // A new host on the same directory makes the managers load again from what the stop wrote.
        host = Host.start(world);
        var data = ServerData.from(host.server);
        var restored = data.getPartyManager().getPartyById(party);
        // Bob has not rejoined, so his id is rebuilt from his name the way offline-mode servers
        // derive player ids.
        assertEquals(party, data.getPartyManager().getPartyByMember(UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes())).getId());
        assertEquals(alice, restored.getOwner().getUUID());
        assertEquals("Avalon", RoleManager.getNationName(party));
        assertEquals("Avalon", restored.getDefaultName());
        assertEquals(650.0, EconomyManager.getPartyBalance(party));
        assertEquals(alice, data.getServerClaimsManager().get(overworld, new ChunkPos(0, 0)).getPlayerId());
        assertEquals("Avalon", data.getServerClaimsManager().getPlayerInfo(alice).getClaimsName());

        // The restored claim is the nation's: its mayor unclaims it for the refund.
        run("join Alice", "unclaim Alice");
        // The 650 in the treasury plus the 75 refund gives the 725 quoted.
        assertTrue(told("Alice").contains("75 coins refunded. Treasury: 725."));

        // A second world opened in the same process keeps nothing of the first; hand-broken settings give the defaults.
        UUID enemy = UUID.randomUUID();
        ChunkRuleManager.setRule(overworld, 0, 0, "doors", "ALL");
        NationRelationManager.setRelation(host.server, party, enemy, NationRelationManager.RelationType.ENEMY);
        NationDebtManager.addDebt(party, 5);
        ServerSettingsManager.setHideForeignMapRadar(host.server, true);
        host.stop();
        // The second world lies inside the first one's directory but is a world folder of its own.
        Path second = world.resolve("second");
        Files.createDirectories(second.resolve("opactowny"));
        // The JSON stops after a comma and cannot parse, so the false it names must not reach the
        // settings.
        Files.writeString(second.resolve("opactowny/server_settings.json"), "{\"nametagsEnabled\": false,");
        host = Host.start(second);
        assertEquals(null, RoleManager.getNationName(party));
        assertEquals(0.0, EconomyManager.getPartyBalance(party));
        assertEquals("DEFAULT", ChunkRuleManager.getRule(overworld, 0, 0, "doors"));
        assertEquals(NationRelationManager.RelationType.NEUTRAL, NationRelationManager.getRelation(party, enemy));
        assertEquals(0.0, NationDebtManager.getDebt(party));
        // Nametags stay on and the radar flag set before the stop is gone, so neither the broken
        // file nor the first world's value survives.
        assertTrue(ServerSettingsManager.isNametagsEnabled() && !ServerSettingsManager.isHideForeignMapRadar());
    }
}
