// Stand-in for Minecraft 26.1 (stubs/, not the game): a block entity with 27 slots and a list of
// who has it open.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * setItem and removeItem never call setChanged, and setItem keeps counts past the stack limit,
 * unlike Minecraft.
 */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items = new ItemStack[27];
    private final List<Entity> openers = new ArrayList<>();

    protected BaseContainerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override public int getContainerSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return items[slot]; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    @Override public ItemStack removeItem(int slot, int count) { return items[slot].split(count); }
    @Override public void startOpen(Entity user) { openers.add(user); }
    @Override public void stopOpen(Entity user) { openers.remove(user); }
    @Override public List<Entity> getEntitiesWithContainerOpen() { return openers; }
}
