// Stand-in for Minecraft 26.1 (stubs/, not the game): a chest, single or one half of a double chest.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

public class ChestBlock extends Block {
    public static final Property<ChestType> TYPE = new Property<>("type");
    public static final Property<Direction> FACING = new Property<>("facing");

    public ChestBlock() { super(true); }

    @Override
    public BlockState defaultBlockState() {
        return super.defaultBlockState().setValue(TYPE, ChestType.SINGLE).setValue(FACING, Direction.NORTH);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    /** The other half: clockwise of the facing for a LEFT half, counter-clockwise for a RIGHT one. */
    public static BlockPos getConnectedBlockPos(BlockPos pos, BlockState state) {
        Direction side = state.getValue(FACING).getClockWise();
        return pos.relative(state.getValue(TYPE) == ChestType.LEFT ? side : side.getOpposite());
    }

    /** Both halves of a double chest, the right one first; a single chest's own container otherwise. */
    public static Container getContainer(ChestBlock block, BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
        if (!(level.getBlockEntity(pos) instanceof Container own)) return null;
        if (state.getValue(TYPE) == ChestType.SINGLE) return own;
        BlockPos other = getConnectedBlockPos(pos, state);
        BlockState otherState = level.getBlockState(other);
        if (otherState.getBlock() != block || !getConnectedBlockPos(other, otherState).equals(pos)
                || !(level.getBlockEntity(other) instanceof Container half)) return own;
        return state.getValue(TYPE) == ChestType.RIGHT ? new CompoundContainer(own, half) : new CompoundContainer(half, own);
    }
}
