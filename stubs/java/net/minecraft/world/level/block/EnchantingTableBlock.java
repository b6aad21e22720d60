// Stand-in for Minecraft's net.minecraft.world.level.block.EnchantingTableBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class EnchantingTableBlock extends Block {
}
