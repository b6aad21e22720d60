// Stand-in for Minecraft's net.minecraft.world.level.block.LecternBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class LecternBlock extends Block {
}
