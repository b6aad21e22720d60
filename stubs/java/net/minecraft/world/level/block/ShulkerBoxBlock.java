// Stand-in for Minecraft's net.minecraft.world.level.block.ShulkerBoxBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends Block {
}
