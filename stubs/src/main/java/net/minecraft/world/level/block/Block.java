// Stand-in for Minecraft 26.1 (stubs/, not the game): a block, solid or not.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final boolean hasCollision;

    public Block(boolean hasCollision) { this.hasCollision = hasCollision; }

    public boolean hasCollision() { return hasCollision; }

    public BlockState defaultBlockState() { return new BlockState(this, Map.of()); }

    /** Null for a block without a block entity. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }
}
