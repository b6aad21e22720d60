// Stand-in for Minecraft's net.minecraft.world.level.block.FenceGateBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class FenceGateBlock extends Block {
}
