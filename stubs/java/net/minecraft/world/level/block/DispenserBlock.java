// Stand-in for Minecraft's net.minecraft.world.level.block.DispenserBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class DispenserBlock extends Block {
}
