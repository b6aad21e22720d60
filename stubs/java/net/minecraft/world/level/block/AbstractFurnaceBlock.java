// Stand-in for Minecraft's net.minecraft.world.level.block.AbstractFurnaceBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public abstract class AbstractFurnaceBlock extends Block {
}
