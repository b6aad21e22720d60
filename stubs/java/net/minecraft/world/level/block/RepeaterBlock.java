// Stand-in for Minecraft's net.minecraft.world.level.block.RepeaterBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class RepeaterBlock extends DiodeBlock {
}
