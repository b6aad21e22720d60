// Stand-in for Minecraft's net.minecraft.world.level.block.ButtonBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class ButtonBlock extends Block {
}
