// Stand-in for Minecraft's net.minecraft.world.level.block.DoorBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
}
