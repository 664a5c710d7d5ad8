// Stand-in for Minecraft 26.1 (stubs/, not the game): the block entities of one 16x16 chunk.
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class LevelChunk {
    private final Map<BlockPos, BlockEntity> blockEntities;

    public LevelChunk(Map<BlockPos, BlockEntity> blockEntities) { this.blockEntities = blockEntities; }

    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
}
