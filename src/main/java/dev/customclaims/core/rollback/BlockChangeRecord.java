package dev.customclaims.core.rollback;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block as it was before a change, so a rollback can put it back.
 */
public record BlockChangeRecord(String dimension, BlockPos pos, BlockState previousState) {
}
