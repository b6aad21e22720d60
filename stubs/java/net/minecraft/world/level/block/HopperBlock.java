// Stand-in for Minecraft's net.minecraft.world.level.block.HopperBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class HopperBlock extends Block {
}
