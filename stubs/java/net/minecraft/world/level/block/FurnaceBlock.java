// Stand-in for Minecraft's net.minecraft.world.level.block.FurnaceBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class FurnaceBlock extends AbstractFurnaceBlock {
}
