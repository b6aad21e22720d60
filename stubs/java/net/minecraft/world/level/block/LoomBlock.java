// Stand-in for Minecraft's net.minecraft.world.level.block.LoomBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class LoomBlock extends Block {
}
