// Stand-in for Minecraft 26.1 (stubs/, not the game): the blocks a storage room is built of.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The barrel is an anonymous Block here, not Minecraft's BarrelBlock class.
 */
public final class Blocks {
    public static final Block AIR = new Block(false);
    public static final Block STONE = new Block(true);
    public static final ChestBlock CHEST = new ChestBlock();
    public static final CopperChestBlock COPPER_CHEST = new CopperChestBlock();
    public static final Block BARREL = new Block(true) {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new BarrelBlockEntity(pos, state); }
    };
}
