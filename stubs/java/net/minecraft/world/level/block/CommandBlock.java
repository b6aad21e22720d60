// Stand-in for Minecraft's net.minecraft.world.level.block.CommandBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class CommandBlock extends Block {
}
