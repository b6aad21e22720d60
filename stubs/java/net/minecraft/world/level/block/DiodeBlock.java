// Stand-in for Minecraft's net.minecraft.world.level.block.DiodeBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public abstract class DiodeBlock extends Block {
}
