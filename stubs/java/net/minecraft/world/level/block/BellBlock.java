// Stand-in for Minecraft's net.minecraft.world.level.block.BellBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class BellBlock extends Block {
}
