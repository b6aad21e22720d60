// Stand-in for Minecraft's net.minecraft.world.level.block.AnvilBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class AnvilBlock extends Block {
}
