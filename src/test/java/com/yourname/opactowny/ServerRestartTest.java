package com.yourname.opactowny;

import com.yourname.opactowny.economy.EconomyManager;
import com.yourname.opactowny.roles.RoleManager;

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
        run("join Alice", "join Bob", "give Alice numismatics:sun 64", "as Alice /nation create Avalon",
                "as Alice /nation deposit 800", "as Alice /nation invite Bob", "as Bob /nation accept", "claim Alice");
        UUID alice = player("Alice").getUUID();
        UUID party = ServerData.from(host.server).getPartyManager().getPartyByMember(alice).getId();
        ResourceLocation overworld = ResourceLocation.parse("minecraft:overworld");

        host.stop();
        host = Host.start(world);
        var data = ServerData.from(host.server);
        var restored = data.getPartyManager().getPartyById(party);
        assertEquals(party, data.getPartyManager().getPartyByMember(UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes())).getId());
        assertEquals(alice, restored.getOwner().getUUID());
        assertEquals("Avalon", RoleManager.getNationName(party));
        assertEquals("Avalon", restored.getDefaultName());
        assertEquals(650.0, EconomyManager.getPartyBalance(party));
        assertEquals(alice, data.getServerClaimsManager().get(overworld, new ChunkPos(0, 0)).getPlayerId());
        assertEquals("Avalon", data.getServerClaimsManager().getPlayerInfo(alice).getClaimsName());

        // The restored claim is the nation's: its mayor unclaims it for the refund.
        run("join Alice", "unclaim Alice");
        assertTrue(told("Alice").contains("75 coins refunded. Treasury: 725."));
    }
}
