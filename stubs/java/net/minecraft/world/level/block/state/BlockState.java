// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (Minecraft is not served here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    /**
     * Carries only the block; Minecraft block states also hold property values.
     */
    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        Holder.Reference<Block> holder = BuiltInRegistries.BLOCK.wrapAsHolder(block);
        return holder != null && holder.is(tag);
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
