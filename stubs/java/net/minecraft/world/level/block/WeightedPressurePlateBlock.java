// Stand-in for Minecraft's net.minecraft.world.level.block.WeightedPressurePlateBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class WeightedPressurePlateBlock extends Block {
}
