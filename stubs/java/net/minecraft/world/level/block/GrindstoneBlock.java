// Stand-in for Minecraft's net.minecraft.world.level.block.GrindstoneBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class GrindstoneBlock extends Block {
}
