// Stand-in for Minecraft's net.minecraft.world.level.block.LeverBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class LeverBlock extends Block {
}
