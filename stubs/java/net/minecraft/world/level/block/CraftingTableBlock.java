// Stand-in for Minecraft's net.minecraft.world.level.block.CraftingTableBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class CraftingTableBlock extends Block {
}
