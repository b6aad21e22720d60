// Stand-in for Minecraft's net.minecraft.world.level.block.CakeBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class CakeBlock extends Block {
}
