// Stand-in for Minecraft's net.minecraft.world.level.block.PressurePlateBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class PressurePlateBlock extends Block {
}
