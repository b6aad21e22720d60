/*
 * Two checks of the claim protection module. The open-claim-rules payload can be sent only once
 * ProtectionNetwork has registered it; it then opens a chunk rules screen whose PvP button writes
 * that chunk's rule. Each dimension's wither switch blocks withers in that dimension alone.
 */
package dev.customclaims.protection;

import com.yourname.opactowny.GameTest;
import com.yourname.opactowny.chunkrule.ChunkRuleManager;

import dev.customclaims.protection.config.ProtectionConfig;
import dev.customclaims.protection.network.ProtectionNetwork;
import dev.customclaims.protection.network.ServerboundOpenClaimRulesPayload;
import dev.customclaims.protection.service.WitherRulesService;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ProtectionServicesTest extends GameTest {
    @Test
    void protectionPayloadsRegisteredOnTheirOwnRegistrarOpenAndSetChunkRules() {
        run("join Alice op", "give Alice numismatics:sun 64", "as Alice /nation create Red",
                "as Alice /nation deposit 500", "move Alice 8 64 8", "claim Alice");
        // Only ProtectionNetwork registers the open-claim-rules payload.
        assertThrows(IllegalStateException.class, () -> PacketDistributor.sendToServer(new ServerboundOpenClaimRulesPayload()));
        ProtectionNetwork.registerPayloads(new RegisterPayloadHandlersEvent());
        PacketDistributor.sendToServer(new ServerboundOpenClaimRulesPayload());
        run("tick");
        // Alice stands at x 8, z 8, and 8 divided by 16 rounds down to 0, so the screen is for
        // chunk [0, 0].
        assertEquals("Chunk rules [0, 0]", Minecraft.getInstance().screen.getTitle().getString());
        run("button PvP on");
        // The button labelled PvP on stores DENY under the key pvp, so on switches the protection
        // on, not combat.
        assertEquals("DENY", ChunkRuleManager.getRule(host.server.overworld(), new ChunkPos(0, 0), "pvp"));
    }

    @Test
    void eachDimensionBlocksWithersOnlyByItsOwnSwitch() {
        WitherRulesService withers = new WitherRulesService();
        Level[] levels = {host.server.overworld(), host.server.getLevel(Level.NETHER), host.server.getLevel(Level.END)};
        ModConfigSpec.BooleanValue[] switches = {ProtectionConfig.DISABLE_WITHER_SUMMON_IN_OVERWORLD,
                ProtectionConfig.DISABLE_WITHER_SUMMON_IN_NETHER, ProtectionConfig.DISABLE_WITHER_SUMMON_IN_END};
        // Only switch i is on during each pass and is reset before the next, so exactly level i
        // must report blocked; a switch left on would spoil the later passes.
        for (int i = 0; i < 3; i++) {
            switches[i].set(true);
            for (int j = 0; j < 3; j++) assertEquals(i == j, withers.isWitherBlocked(levels[j]));
            switches[i].set(false);
        }
    }
}
