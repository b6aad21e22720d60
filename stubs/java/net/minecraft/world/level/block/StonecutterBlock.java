// Stand-in for Minecraft's net.minecraft.world.level.block.StonecutterBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class StonecutterBlock extends Block {
}
