// Stand-in for Minecraft's net.minecraft.world.level.block.JukeboxBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class JukeboxBlock extends Block {
}
