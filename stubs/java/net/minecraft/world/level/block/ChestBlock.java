// Stand-in for Minecraft's net.minecraft.world.level.block.ChestBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class ChestBlock extends Block {
}
