// Stand-in for Minecraft's net.minecraft.world.level.block.BarrelBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class BarrelBlock extends Block {
}
