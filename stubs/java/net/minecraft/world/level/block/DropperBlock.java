// Stand-in for Minecraft's net.minecraft.world.level.block.DropperBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class DropperBlock extends DispenserBlock {
}
