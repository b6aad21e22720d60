/*
 * Drives chunk rules end to end in the claimed chunk 0,0 of the allied-nations setup. Mayor Alice
 * sets rules by command and through the packets of the chunk rules screen. Outsiders, allies and
 * residents then right-click, break and place there. Each rule is judged by what players are told
 * and by the blocks left in the world. The packet checks show that the server takes the dimension
 * from where Alice stands and refuses chunks she does not govern.
 */
package com.yourname.opactowny.chunkrule;

import com.yourname.opactowny.client.gui.ChunkRulesScreen;
import com.yourname.opactowny.network.C2SSetChunkRulePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChunkRuleCommandEnforcementTest extends NationsInClaimGame {
    static final ResourceLocation OVERWORLD = ResourceLocation.withDefaultNamespace("overworld");

    /**
     * Reads the block at height 64 in Alice's level, the height the break and place actions below
     * use.
     */
    static Block at(int x, int z) {
        return player("Alice").serverLevel().getBlockState(new BlockPos(x, 64, z)).getBlock();
    }

    @Test
    void rulesSetByCommandRefuseOutsidersAndAdmitAlliesAndResidents() {
        alliedNationsWithClaim();
        // Three command forms are accepted: with set, without it, and under /nation. An unknown
        // rule name is refused, and so is Bob, who is only a resident.
        run("as Alice /chunkrule set doors allies", "as Alice /chunkrule chests RESIDENT", "as Alice /nation chunkrule place everyone",
                "as Alice /chunkrule bogus ALL", "as Bob /chunkrule set doors ALL");
        String alice = told("Alice");
        assertTrue(alice.contains("Doors set to Allies and members.") && alice.contains("Placing set to Everyone."), alice);
        assertTrue(alice.contains("Unknown rule bogus."), alice);
        assertTrue(told("Bob").contains("Only the mayor or deputy can set chunk rules."));
        assertEquals("ALLIES", ChunkRuleManager.getRule(OVERWORLD, 0, 0, "doors"));

        // Block 1,64,1 lies in chunk 0,0, so the doors rule applies: Dave has no nation and is
        // refused, and Carol's Gamma is allied and passes silently.
        run("rightclick Dave 1 64 1 minecraft:oak_door", "rightclick Carol 1 64 1 minecraft:oak_door");
        assertTrue(told("Dave").contains("Not allowed here: Doors (allowed: Allies and members)."));
        assertEquals("", told("Carol"));
        // The allowed door gave Carol OPAC's full pass until the next tick.
        run("interact Carol minecraft:pig", "tick", "interact Carol minecraft:pig");
        assertEquals("This entity is protected by a claim.\n", told("Carol"));

        // The chests rule admits only residents, so Alpha's Bob opens the chest and the ally Carol
        // is turned away.
        run("rightclick Carol 2 64 1 minecraft:chest", "rightclick Bob 2 64 1 minecraft:chest");
        assertTrue(told("Carol").contains("Not allowed here: Chests (allowed: Residents)."));
        assertEquals("", told("Bob"));

        // Breaking has no rule set, so only members may break: Bob's stone becomes air while
        // Carol's and Dave's stays. Dave's placement stands because placing is open to everyone.
        run("break Carol 3 64 1 minecraft:stone", "break Dave 3 64 2 minecraft:stone", "break Bob 3 64 3 minecraft:stone",
                "place Dave 4 64 1 minecraft:stone");
        assertTrue(told("Carol").contains("Not allowed here: Breaking (allowed: Members (default))."));
        assertEquals(Blocks.STONE, at(3, 1));
        assertEquals(Blocks.STONE, at(3, 2));
        assertEquals(Blocks.AIR, at(3, 3));
        assertEquals(Blocks.STONE, at(4, 1));

        // The chunk rules screen: opened with the chunk's rules, and what its buttons send.
        run("as Alice /chunkrule gui");
        ChunkRulesScreen screen = assertInstanceOf(ChunkRulesScreen.class, Minecraft.getInstance().screen);
        // The first widget is the doors row, labelled with the rule set above.
        assertEquals("Allies and members", screen.children().get(0).getMessage().getString());
        // The client sends what the pvp row would send, and the server still refuses a peace zone
        // to Alice, who is not an operator.
        PacketDistributor.sendToServer(new C2SSetChunkRulePacket(0, 0, "minecraft:overworld", "pvp", "DENY_ALL"));
        assertTrue(told("Alice").contains("Only operators can set a peace zone."));
        PacketDistributor.sendToServer(new C2SSetChunkRulePacket(0, 0, "minecraft:overworld", "chests", "MILITARY"));
        assertEquals("MILITARY", ChunkRuleManager.getRule(OVERWORLD, 0, 0, "chests"));
        // A mayor's packet naming another dimension sets the rule where she stands, where she was checked.
        PacketDistributor.sendToServer(new C2SSetChunkRulePacket(0, 0, "minecraft:the_nether", "chests", "ALLIES"));
        assertEquals("DEFAULT", ChunkRuleManager.getRule(ResourceLocation.withDefaultNamespace("the_nether"), 0, 0, "chests"));
        assertEquals("ALLIES", ChunkRuleManager.getRule(OVERWORLD, 0, 0, "chests"));
        // At x 40 Carol stands in chunk 2,0 and claims it for Gamma, so Alice's packet for that
        // chunk is refused and its rule stays DEFAULT.
        run("move Carol 40 64 0", "claim Carol");
        PacketDistributor.sendToServer(new C2SSetChunkRulePacket(2, 0, "minecraft:overworld", "doors", "ALL"));
        assertTrue(told("Alice").contains("You cannot configure this chunk."));
        assertEquals("DEFAULT", ChunkRuleManager.getRule(OVERWORLD, 2, 0, "doors"));
    }
}
