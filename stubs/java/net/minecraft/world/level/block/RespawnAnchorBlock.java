// Stand-in for Minecraft's net.minecraft.world.level.block.RespawnAnchorBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class RespawnAnchorBlock extends Block {
}
