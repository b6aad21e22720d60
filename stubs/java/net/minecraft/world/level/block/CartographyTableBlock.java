// Stand-in for Minecraft's net.minecraft.world.level.block.CartographyTableBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class CartographyTableBlock extends Block {
}
