// Stand-in for Minecraft's net.minecraft.world.level.block.DaylightDetectorBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class DaylightDetectorBlock extends Block {
}
