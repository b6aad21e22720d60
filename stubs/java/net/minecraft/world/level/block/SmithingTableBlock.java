// Stand-in for Minecraft's net.minecraft.world.level.block.SmithingTableBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class SmithingTableBlock extends Block {
}
