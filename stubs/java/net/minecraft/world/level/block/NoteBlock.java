// Stand-in for Minecraft's net.minecraft.world.level.block.NoteBlock (Minecraft is not served here).
package net.minecraft.world.level.block;

public class NoteBlock extends Block {
}
