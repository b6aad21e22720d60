// Stand-in for Minecraft's net.minecraft.world.level.block.EnderChestBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class EnderChestBlock extends Block {
}
