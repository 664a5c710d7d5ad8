// Stand-in for Minecraft 26.1 (stubs/, not the game): slots of item stacks.
package net.minecraft.world;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Splits up to count off the slot's stack. */
    ItemStack removeItem(int slot, int count);

    void setChanged();

    default boolean canPlaceItem(int slot, ItemStack stack) { return true; }

    default int getMaxStackSize() { return 99; }

    default int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    default void startOpen(Entity user) {}

    default void stopOpen(Entity user) {}

    default List<Entity> getEntitiesWithContainerOpen() { return List.of(); }
}
