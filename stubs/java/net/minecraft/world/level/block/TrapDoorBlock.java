// Stand-in for Minecraft's net.minecraft.world.level.block.TrapDoorBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
}
