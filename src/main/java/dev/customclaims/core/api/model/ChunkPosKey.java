package dev.customclaims.core.api.model;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * A chunk in a dimension, keyed by the dimension id string (e.g. "minecraft:overworld").
 */
public record ChunkPosKey(String dimension, int x, int z) {
    public static ChunkPosKey from(Level level, ChunkPos chunkPos) {
        return new ChunkPosKey(level.dimension().location().toString(), chunkPos.x, chunkPos.z);
    }
}
