// Stand-in for Minecraft 26.1 (stubs/, not the game): an item frame in the block pos, facing away
// from the block it hangs on.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    private final BlockPos pos;
    private final Direction direction;
    private ItemStack item = ItemStack.EMPTY;

    public ItemFrame(Level level, BlockPos pos, Direction direction) {
        super(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        this.pos = pos;
        this.direction = direction;
    }

    public BlockPos getPos() { return pos; }
    public Direction getDirection() { return direction; }
    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
}
