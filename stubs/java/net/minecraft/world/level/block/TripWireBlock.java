// Stand-in for Minecraft's net.minecraft.world.level.block.TripWireBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class TripWireBlock extends Block {
}
